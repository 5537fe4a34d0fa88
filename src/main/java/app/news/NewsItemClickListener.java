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
    Intent k;

    SharedPreferences preferences = viewHolder.newsAdapter.getHomeFragment().getActivity().getSharedPreferences("ADS_PREFS", Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();

    if (preferences.getBoolean("interstitial_enable_home_news_list",false)) {
      SharedPreferences preferences1 = viewHolder.newsAdapter.getHomeFragment().getActivity().getSharedPreferences("ADS_PREFS", Activity.MODE_PRIVATE);
      SharedPreferences.Editor editor1 = preferences1.edit();

      if (AdManager.getInstance().adShownTime % preferences1.getLong("interstitial_home_news_list_gap_module",1) == 0) {
        AdManager.getInstance().showInterstitial(viewHolder.newsAdapter.getHomeFragment().getActivity(), new AdCallback() {
          @Override
          public void onAdSkipped() {
            Intent k = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
            k.putExtra("INTENT_FROM", "HOME_PAGE");
            k.putExtra("catId", "3");
            k.putExtra("id", newsItem.getString("id"));
            k.putExtra("link", newsItem.getString("link"));
            k.putExtra("content", newsItem.getString("content"));
            k.putExtra("image", newsItem.getString("image"));
            k.putExtra("title", newsItem.getString("title"));
            k.putExtra("time", newsItem.getString("time"));
            viewHolder.newsAdapter.getHomeFragment().startActivity(k);
          }

          @Override
          public void onAdDismissed() {
            Intent k = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
            k.putExtra("INTENT_FROM", "HOME_PAGE");
            k.putExtra("catId", "3");
            k.putExtra("id", newsItem.getString("id"));
            k.putExtra("link", newsItem.getString("link"));
            k.putExtra("content", newsItem.getString("content"));
            k.putExtra("image", newsItem.getString("image"));
            k.putExtra("title", newsItem.getString("title"));
            k.putExtra("time", newsItem.getString("time"));
            viewHolder.newsAdapter.getHomeFragment().startActivity(k);
          }
        });
        AdManager.getInstance().adShownTime += 1;
        return;
      }
      else {
        k = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
      }
    }
    else {
      k = new Intent(viewHolder.newsAdapter.getHomeFragment().getActivity(), NewsDetails.class);
    }

    k.putExtra("INTENT_FROM", "HOME_PAGE");
    k.putExtra("catId", "3");

    k.putExtra("id", newsItem.getString("id"));
    k.putExtra("link", newsItem.getString("link"));
    k.putExtra("content", newsItem.getString("content"));
    k.putExtra("image", newsItem.getString("image"));
    k.putExtra("title", newsItem.getString("title"));
    k.putExtra("time", newsItem.getString("time"));
    viewHolder.newsAdapter.getHomeFragment().startActivity(k);

    AdManager.getInstance().adShownTime += 1;

  }
}
