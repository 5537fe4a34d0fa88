/*
 * Opens the news details screen for a tapped row, sometimes showing an interstitial first. When
 * interstitial_enable_home_news_list is true, a click counter shared through AdManager decides
 * whether this click shows an ad. When it does, the details screen is started from the ad
 * callback; otherwise it is started at once. Every path builds the same intent: a HOME_PAGE source
 * marker, the fragment's category id, and the item's id, link, content, image, title and time.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.news.util.JsonWrapper;

import com.synovan.ind.activity.NewsDetails;

public class NewsItemClickListener2 implements View.OnClickListener {
    public final NewsCategoryFragment.NewsViewHolder holder;
    public final JsonWrapper item;

    public NewsItemClickListener2(NewsCategoryFragment.NewsViewHolder newsViewHolder, JsonWrapper item) {
        this.holder = newsViewHolder;
        this.item = item;
    }


    @Override
    public void onClick(View view) {

        SharedPreferences prefs = holder.fragment.getActivity().getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);

        if (prefs.getBoolean("interstitial_enable_home_news_list", false)) {

            // For example, with a gap of 3, clicks where the counter is 0, 3 or 6 show the
            // interstitial and the rest open directly. The default gap of 1 makes every click show
            // one.
            if (AdManager.getInstance().newsClickCount % prefs.getLong("interstitial_home_news_list_gap_module",1) == 0) {

                // The details screen is started here only from onAdDismissed or onAdSkipped. Both
                // build the same intent, so the screen opens whichever of them runs.
                AdManager.getInstance().showInterstitial(holder.fragment.getActivity(), new AdCallback() {

                    // open news details activity
                    @Override
                    public void onAdDismissed() {


                        Intent intent = new Intent(holder.fragment.getActivity(), NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "HOME_PAGE");

                        // The category id is read again from the fragment's arguments at click
                        // time rather than stored with the item.
                        intent.putExtra("catId", holder.fragment.getArguments().getString("id"));
                        intent.putExtra("id", item.getString("id"));
                        intent.putExtra("link", item.getString("link"));
                        intent.putExtra("content", item.getString("content"));
                        intent.putExtra("image", item.getString("image"));
                        intent.putExtra("title", item.getString("title"));
                        intent.putExtra("time", item.getString("time"));
                        holder.fragment.startActivity(intent);


                    }

                    @Override
                    public void onAdSkipped() {

                        Intent intent = new Intent(holder.fragment.getActivity(), NewsDetails.class);
                        intent.putExtra("INTENT_FROM", "HOME_PAGE");
                        intent.putExtra("catId", holder.fragment.getArguments().getString("id"));
                        intent.putExtra("id", item.getString("id"));
                        intent.putExtra("link", item.getString("link"));
                        intent.putExtra("content", item.getString("content"));
                        intent.putExtra("image", item.getString("image"));
                        intent.putExtra("title", item.getString("title"));
                        intent.putExtra("time", item.getString("time"));
                        holder.fragment.startActivity(intent);
                    }
                });
            }
            else {
                Intent intent = new Intent(holder.fragment.getActivity(), NewsDetails.class);
                intent.putExtra("INTENT_FROM", "HOME_PAGE");
                intent.putExtra("catId", holder.fragment.getArguments().getString("id"));
                intent.putExtra("id", item.getString("id"));
                intent.putExtra("link", item.getString("link"));
                intent.putExtra("content", item.getString("content"));
                intent.putExtra("image", item.getString("image"));
                intent.putExtra("title", item.getString("title"));
                intent.putExtra("time", item.getString("time"));
                holder.fragment.startActivity(intent);

            }
            // The counter advances after every click while interstitials are enabled, whether this
            // click showed an ad or not.
            AdManager.getInstance().newsClickCount += 1;
        }
        else
        {
            // With interstitials disabled, the counter is not touched and the details screen opens
            // immediately.
            Intent intent = new Intent(holder.fragment.getActivity(), NewsDetails.class);
            intent.putExtra("INTENT_FROM", "HOME_PAGE");
            intent.putExtra("catId", holder.fragment.getArguments().getString("id"));
            intent.putExtra("id", item.getString("id"));
            intent.putExtra("link", item.getString("link"));
            intent.putExtra("content", item.getString("content"));
            intent.putExtra("image", item.getString("image"));
            intent.putExtra("title", item.getString("title"));
            intent.putExtra("time", item.getString("time"));
            holder.fragment.startActivity(intent);
        }
    }
}
