/*
 * Checks two ways the app carries on when an ad cannot appear, on screens built by Robolectric
 * after AppTestBase has started the app. One test removes the active network, opens MoreCatNews
 * and expects an empty banner container while the category's posts still load. The other gives
 * AdManager an interstitial whose show reports a failure at once, and expects the caller's skip
 * callback and a cleared ad field.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.MoreCatNews;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdManagerTest extends AppTestBase {

    @Test
    public void offlineTheBannerLeavesItsPlaceEmptyAndTheScreenGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline, so no banner view should be
        // added. The wait for four posts then shows that the screen's news still loads.
        shadowOf(cm).setActiveNetworkInfo(null);
        MoreCatNews more = Robolectric.buildActivity(MoreCatNews.class,
                new Intent(app, MoreCatNews.class).putExtra("catId", "7")).setup().get();
        assertEquals(0, ((ViewGroup) more.findViewById(R.id.bottomBannerLay)).getChildCount());
        waitFor(() -> more.posts.length() == 4);
    }

    @Test
    public void anInterstitialThatFailsToShowLetsTheCallerGoOnAndIsDropped() {
        Activity screen = Robolectric.buildActivity(MoreCatNews.class,
                new Intent(app, MoreCatNews.class).putExtra("catId", "7")).setup().get();
        AdManager ads = new AdManager();
        // The anonymous subclass keeps the callback set on it and calls its failure method from
        // show. The failure therefore arrives synchronously inside showInterstitial, so the
        // assertions after that call need no waiting.
        ads.interstitialAd = new InterstitialAd() { // a loaded ad that the SDK then fails to show
            private FullScreenContentCallback events;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                events = callback;
            }

            @Override
            public void show(Activity activity) {
                events.onAdFailedToShowFullScreenContent(new AdError(1, "Ad not ready.", "com.google.android.gms.ads"));
            }
        };
        // the app is in the foreground, as ProcessLifecycleOwner (which outlives each test's app) reports it
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        // A one-element array lets the anonymous callback record the skip, because a local
        // variable captured by a lambda or inner class must be effectively final.
        boolean[] skipped = {false};
        ads.showInterstitial(screen, new AdCallback() {
            @Override
            public void onAdSkipped() {
                skipped[0] = true;
            }

            @Override
            public void onAdDismissed() {
            }
        });
        assertTrue(skipped[0]);
        // After a failed show the ad must not be offered again, so the field is expected to be
        // null.
        assertNull(ads.interstitialAd);
    }
}
