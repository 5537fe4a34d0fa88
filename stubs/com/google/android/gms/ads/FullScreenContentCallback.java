// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads): events of a shown
// interstitial or app open ad; the stand-in never shows one, so it never calls these.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
