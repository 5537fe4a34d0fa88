/*
 * Handles a tap on a main-list row: it opens the details screen for the row's flattened post and,
 * when enabled, shows an interstitial first. A click counter shared through AdManager decides
 * which taps get the ad, and it goes up by one on every tap on either path. When the ad is shown,
 * navigation waits for its skipped or dismissed callback, and each of these builds the same
 * details intent.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.synovan.ind.activity.NewsDetails;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.news.util.JsonWrapper;

public class NewsItemClickListener implements View.OnClickListener {
  public final JsonWrapper newsItem;
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public NewsItemClickListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder, JsonWrapper newsItem) {
    this.viewHolder = viewHolder;
    this.newsItem = newsItem;
  }

  @Override
  public void onClick(View v) {
    Intent intent;

    SharedPreferences preferences = viewHolder.newsAdapter.getHomeFragment().getActivity().getSharedPreferences("ADS_PREFS", Activity.MODE_PRIVATE);

    // Both the switch and the gap come from the ads preferences file, with disabled and 1 as the
    // defaults.
    if (preferences.getBoolean("interstitial_enable_home_news_list",false)) {
      // The interstitial shows when the count is a multiple of the gap; with gap 3, taps counted
      // 0, 3 and 6 show it, and the rest go straight to the details screen.
      if (AdManager.getInstance().newsClickCount % preferences.getLong("interstitial_home_news_list_gap_module",1) == 0) {
        AdManager.getInstance().showInterstitial(viewHolder.newsAdapter.getHomeFragment().getActivity(), new AdCallback() {
          @Override
          public void onAdSkipped() {
            Intent intent = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
            intent.putExtra("INTENT_FROM", "HOME_PAGE");
            intent.putExtra("catId", "3");
            intent.putExtra("id", newsItem.getString("id"));
            intent.putExtra("link", newsItem.getString("link"));
            intent.putExtra("content", newsItem.getString("content"));
            intent.putExtra("image", newsItem.getString("image"));
            intent.putExtra("title", newsItem.getString("title"));
            intent.putExtra("time", newsItem.getString("time"));
            viewHolder.newsAdapter.getHomeFragment().startActivity(intent);
          }

          @Override
          public void onAdDismissed() {
            Intent intent = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
            intent.putExtra("INTENT_FROM", "HOME_PAGE");
            intent.putExtra("catId", "3");
            intent.putExtra("id", newsItem.getString("id"));
            intent.putExtra("link", newsItem.getString("link"));
            intent.putExtra("content", newsItem.getString("content"));
            intent.putExtra("image", newsItem.getString("image"));
            intent.putExtra("title", newsItem.getString("title"));
            intent.putExtra("time", newsItem.getString("time"));
            viewHolder.newsAdapter.getHomeFragment().startActivity(intent);
          }
        });
        // The counter is raised here and the method returns, because the ad callbacks start the
        // screen themselves.
        AdManager.getInstance().newsClickCount += 1;
        return;
      }
      else {
        intent = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
      }
    }
    else {
      intent = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
    }

    intent.putExtra("INTENT_FROM", "HOME_PAGE");
    // Category 3 matches the fixed category that HomeFragment.loadPosts fetches for this list.
    intent.putExtra("catId", "3");

    // These use the flattened keys written by loadPosts.
    intent.putExtra("id", newsItem.getString("id"));
    intent.putExtra("link", newsItem.getString("link"));
    intent.putExtra("content", newsItem.getString("content"));
    intent.putExtra("image", newsItem.getString("image"));
    intent.putExtra("title", newsItem.getString("title"));
    intent.putExtra("time", newsItem.getString("time"));
    viewHolder.newsAdapter.getHomeFragment().startActivity(intent);

    AdManager.getInstance().newsClickCount += 1;

  }
}
