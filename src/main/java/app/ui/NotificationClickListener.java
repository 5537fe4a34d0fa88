/*
 * Opens NewsDetails for a notification entry, tagged with "NOTI_PAGE". Only the post id, read from
 * the "POST_ID" key, is passed on, unlike the full set of fields that NewsClickListener sends.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.news.util.JsonWrapper;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.activity.NotiFication;

public class NotificationClickListener implements View.OnClickListener {

    public final NotiFication.NotificationAdapter.NotificationViewHolder owner;
    public final JsonWrapper newsItem;

    public NotificationClickListener(NotiFication.NotificationAdapter.NotificationViewHolder owner, JsonWrapper newsItem) {
        this.owner = owner;
        this.newsItem = newsItem;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.adapter.activity.activity, NewsDetails.class);
        intent.putExtra("INTENT_FROM", "NOTI_PAGE");
        intent.putExtra("id", this.newsItem.getString("POST_ID"));
        owner.adapter.activity.startActivity(intent);
    }
}
