package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.synovan.ind.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdManagerTest extends AppTestBase {

    @Test
    public void interstitialIsSkippedUntilAnAdIsLoadedAndLoadsOneAtATime() {
        AdManager.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance();
        int[] skipped = {0};
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdSkipped() {
                skipped[0]++;
            }

            @Override
            public void onAdDismissed() {
                throw new AssertionError("no ad is ever shown");
            }
        };
        ads.showInterstitial(activity, callback);
        assertEquals(1, skipped[0]);
        assertTrue(ads.isLoading);
        ads.showInterstitial(activity, callback);
        assertEquals(2, skipped[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isLoading);
        assertNull(ads.interstitialAd);
        assertEquals(1, ShadowLog.getLogsForTag(AdManager.TAG).stream()
                .filter(log -> log.msg.startsWith("onAdFailedToLoad")).count());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ads.showInterstitial(activity, callback);
        assertEquals(3, skipped[0]);
        assertFalse(ads.isLoading);
    }

    @Test
    public void bannerTakesItsContainerOnlyWithNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        container.addView(new View(activity));
        AdManager.getInstance().showBanner(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LinearLayout offline = new LinearLayout(activity);
        AdManager.getInstance().showBanner(activity, offline);
        assertEquals(0, offline.getChildCount());
    }
}
