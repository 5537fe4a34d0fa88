/*
 * Shares a news row through the system chooser as plain text. The text is the row's displayed
 * title, the post link, a fixed install prompt and a store link built from the app's package name.
 */
package app.news;

import android.content.Intent;
import android.view.View;

import app.news.util.JsonWrapper;

public class ShareClickListener2 implements View.OnClickListener {
    public final NewsCategoryFragment.NewsViewHolder holder;
    public final JsonWrapper item;

    public ShareClickListener2(NewsCategoryFragment.NewsViewHolder newsViewHolder, JsonWrapper item) {
        this.holder = newsViewHolder;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The title comes from the bound TextView, so it is the HTML-rendered text rather than the
        // raw stored title.
        intent.putExtra(Intent.EXTRA_TEXT, holder.titleView.getText().toString() + "\n" + item.getString("link") + "\nपूरी खबर पढ़ने के लिए ऐप इंस्टॉल करें\nhttps://play.google.com/store/apps/details?id="+holder.fragment.activity.getPackageName() );
        holder.fragment.startActivity(Intent.createChooser(intent, "Share link!"));
    }
}
