// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): ad events of a banner or AdLoader;
// the stand-in only ever calls onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
