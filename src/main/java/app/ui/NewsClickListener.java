/*
 * Opens NewsDetails for a post listed in MoreCatNews. Every field the detail screen shows is
 * copied from the post's JSON into intent extras, so that screen gets the whole post without
 * fetching it again.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.news.util.JsonWrapper;
import com.synovan.ind.activity.MoreCatNews;
import com.synovan.ind.activity.NewsDetails;

public class NewsClickListener implements View.OnClickListener {

    public final MoreCatNews.PostAdapter.PostViewHolder owner;
    public final JsonWrapper newsItem;

    public NewsClickListener(MoreCatNews.PostAdapter.PostViewHolder owner, JsonWrapper newsItem) {
        this.owner = owner;
        this.newsItem = newsItem;
    }
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.owner.adapter.activity.activity, NewsDetails.class);
        intent.putExtra("INTENT_FROM", "MORE_CAT");
        intent.putExtra("id", this.newsItem.getString("id"));
        // catId is forwarded from the intent that started the hosting activity, not taken from the
        // post.
        intent.putExtra("catId", this.owner.adapter.activity.getIntent().getStringExtra("catId"));
        intent.putExtra("link", this.newsItem.getString("link"));
        // content and title are nested objects, and their "rendered" strings are what gets passed
        // on.
        intent.putExtra("content", this.newsItem.getChild("content").getString("rendered"));
        intent.putExtra("image", this.newsItem.getString("featured_image"));
        intent.putExtra("title", this.newsItem.getChild("title").getString("rendered"));
        intent.putExtra("time", this.newsItem.getString("modified"));
        this.owner.adapter.activity.startActivity(intent);
    }
}
