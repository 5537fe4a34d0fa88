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
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.addFlags(524288);
    intent.putExtra("android.intent.extra.TEXT",
        viewHolder.titleView.getText().toString() + "\n" + newsItem.getString("link")
        + "\n\u092a\u0942\u0930\u0940 \u0916\u092c\u0930 \u092a\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0910\u092a \u0907\u0902\u0938\u094d\u091f\u0949\u0932 \u0915\u0930\u0947\u0902\nhttps://play.google.com/store/apps/details?id="
        + fragment.activity.getPackageName());
    fragment.startActivity(Intent.createChooser(intent, "Share link!"));
  }
}
