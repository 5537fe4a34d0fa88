/*
 * Hides a row's native-ad card when its ad request fails and logs the reason. adLoaded stays
 * false, so the holder requests again on a later bind to an ad row.
 */
package app.news;

import android.util.Log;
import android.view.View;

public class NativeAdListener extends com.google.android.gms.ads.AdListener {
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public NativeAdListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder) {
    this.viewHolder = viewHolder;
  }

  @Override
  public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
    viewHolder.cardView.setVisibility(View.GONE);

    Log.d(HomeFragment.TAG, "onAdFailedToLoad: native: " +error.getMessage());
  }
}
