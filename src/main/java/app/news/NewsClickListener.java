/*
 * Click handler for a row in the selected-category block; it passes the raw post on to
 * HomeFragment.openNewsDetails.
 */
package app.news;

import android.view.View;

import app.news.util.JsonWrapper;

public class NewsClickListener implements View.OnClickListener {
  public final JsonWrapper newsItem;
  public final HomeFragment fragment;

  public NewsClickListener(HomeFragment fragment, JsonWrapper newsItem) {
    this.fragment = fragment;
    this.newsItem = newsItem;
  }

  @Override
  public final void onClick(View view) {
    fragment.openNewsDetails(newsItem);
  }
}
