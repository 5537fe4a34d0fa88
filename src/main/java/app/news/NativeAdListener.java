package app.news;

import android.util.Log;
import android.view.View;

public class NativeAdListener extends d.c.b.a.a.c_2 {
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public NativeAdListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder) {
    this.viewHolder = viewHolder;
  }

  @Override
  public void c(d.c.b.a.a.m error) {
    viewHolder.cardView.setVisibility(View.GONE);

    Log.d(HomeFragment.TAG, "onAdFailedToLoad: native: " +error.b);
  }
}
