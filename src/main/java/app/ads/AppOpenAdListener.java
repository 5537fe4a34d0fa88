/*
 * Tracks an AppOpenManager's app-open ad on screen through the static isShowingAd flag, then drops
 * the used ad and fetches another.
 */
package app.ads;

import com.synovan.ind.ads.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAdListener extends FullScreenContentCallback {
    public final AppOpenManager owner;

    public AppOpenAdListener(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        owner.fetchAd();
    }

    /**
     * A show failure changes nothing: isShowingAd keeps its value and no fetch starts.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
