package app.news;

import android.util.Log;
import android.view.View;

public class NativeAdErrorListener extends d.c.b.a.a.c_2 {
    public final NewsCategoryFragment.NewsViewHolder holder;

    public NativeAdErrorListener(NewsCategoryFragment.NewsViewHolder newsViewHolder) {
        this.holder = newsViewHolder;
    }

    @Override
    public void c(d.c.b.a.a.m error) {
        this.holder.cardView.setVisibility(View.GONE);
        Log.d(NewsCategoryFragment.TAG , "onAdFailedToLoad: native: " + error.b);
    }
}
