/*
 * Hides a news row's native ad card when the ad request fails, and logs the failure message under
 * the fragment's log tag.
 */
package app.news;

import android.util.Log;
import android.view.View;

public class NativeAdErrorListener extends com.google.android.gms.ads.AdListener {
    public final NewsCategoryFragment.NewsViewHolder holder;

    public NativeAdErrorListener(NewsCategoryFragment.NewsViewHolder newsViewHolder) {
        this.holder = newsViewHolder;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
        // GONE also gives up the card's layout space, so the row collapses to the news item alone.
        this.holder.cardView.setVisibility(View.GONE);
        Log.d(NewsCategoryFragment.TAG , "onAdFailedToLoad: native: " + error.getMessage());
    }
}
