/*
 * Stores the selected category's raw posts in the fragment and redraws the list so that row 2 can
 * show them. A parse failure keeps the previous array, and errors are ignored.
 */
package app.news;

import org.json.JSONArray;

import app.news.util.WpApiClient;

public class NewsLoadCallback implements WpApiClient.WpResponseCallback {
  public final HomeFragment fragment;

  public NewsLoadCallback(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(String s) {
    try {
      fragment.catNewsArray = new JSONArray(s);
      fragment.adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String s) {
  }
}
