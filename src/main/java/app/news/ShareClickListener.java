/*
 * Shares a post as plain text through the system chooser. The text joins the row's displayed
 * title, already stripped of HTML, the post link, a line inviting the reader to install the app,
 * and a store link built from this app's package name.
 */
package app.news;

import android.content.Intent;
import android.view.View;

import app.news.util.JsonWrapper;

public class ShareClickListener implements View.OnClickListener {
  public final JsonWrapper newsItem;
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public ShareClickListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder, JsonWrapper newsItem) {
    this.viewHolder = viewHolder;
    this.newsItem = newsItem;
  }

  @Override
  public final void onClick(View view) {
    HomeFragment fragment = viewHolder.newsAdapter.getHomeFragment();
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    intent.putExtra(Intent.EXTRA_TEXT,
        viewHolder.titleView.getText().toString() + "\n" + newsItem.getString("link")
        + "\nपूरी खबर पढ़ने के लिए ऐप इंस्टॉल करें\nhttps://play.google.com/store/apps/details?id="
        + fragment.activity.getPackageName());
    fragment.startActivity(Intent.createChooser(intent, "Share link!"));
  }
}
