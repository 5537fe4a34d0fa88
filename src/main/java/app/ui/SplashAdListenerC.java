/*
 * Sends the SplashActivity host to its main page after its full-screen ad is dismissed.
 */
package app.ui;

import com.synovan.ind.activity.SplashActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashAdListenerC extends FullScreenContentCallback {
    public final SplashActivity host;

    public SplashAdListenerC(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        SplashActivity.goToMainPage(host);
    }

    /**
     * Show failure also goes to the main page, so either outcome leaves the splash screen behind.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        SplashActivity.goToMainPage(host);
    }
}
