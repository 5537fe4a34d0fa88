/*
 * Shows AdMob banner and interstitial ads whose unit ids come from the ADS_PREFS preferences file,
 * through one shared instance from getInstance. An interstitial is shown only if one was loaded by
 * an earlier call. A call that finds none reports a skip and starts loading one for later, and
 * each dismissal tries to load the next. Callers hear back through AdCallback, so their next step
 * runs either at once on a skip or after the ad closes. While an interstitial is on screen, the
 * static AppOpenManager.isAdDisabled flag is set.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.synovan.ind.ads.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManager {

    public static final String TAG = AdManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; all ad state below lives in this one object.
     */
    public static AdManager instance;
    /**
     * The preloaded ad ready to show: null until a load succeeds, and null again once it is
     * dismissed or fails to show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Callback of the latest showInterstitial call. The full-screen handlers read this field
     * rather than their own call's argument, so a later call changes who a showing ad reports to.
     */
    public AdCallback callback;
    /**
     * True while a load is in flight; showInterstitial then reports a skip instead of starting a
     * second load.
     */
    public boolean isLoading = false;
    public long tabSwitchCount = 0L;
    public long newsClickCount = 0L;

    /**
     * Returns without effect when offline or when no container is given. Otherwise each call
     * builds a new standard-size AdView and makes it the container's only child.
     */
    public void showBanner(Activity activity, ViewGroup container) {
        if (!isNetworkAvailable(activity) || container == null) {
            return;
        }

        SharedPreferences prefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        String adUnitId = prefs.getString("adm_bannerid", "");

        AdView bannerAd = new AdView(activity);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(adUnitId);
        bannerAd.loadAd(new AdRequest.Builder().build());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Clearing old children first keeps repeated calls from stacking banners.
        container.removeAllViews();
        container.addView(bannerAd, params);
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        Log.d(TAG, "loadOrShowAdmInterstial: ");
        this.callback = callback;

        // A load already in flight, or no network: the caller is told to go on at once.
        if (isLoading || !isNetworkAvailable(activity)) {
            if (callback != null) {
                callback.onAdSkipped();
            }
            return;
        }

        // Nothing is preloaded, so the caller proceeds now via onAdSkipped and a load starts for a
        // later call. For example, the first call on a fresh instance always skips.
        if (interstitialAd == null) {
            if (this.callback != null) {
                this.callback.onAdSkipped();
            }

            isLoading = true;

            SharedPreferences prefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
                String adUnitId = prefs.getString("adm_interstitial", "");

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    // Clearing isLoading lets the next showInterstitial call retry the load.
                    isLoading = false;
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Log.d(TAG, "onAdLoaded: ");
                    isLoading = false;
                    interstitialAd = ad;
                }
            });
        } else {
            // An ad is cached but the activity is closing: skip and keep the ad for a later call.
            if (activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdSkipped();
                }
                return;
            }

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Re-enable app-open ads, drop the used ad and tell the caller. Then calling
                    // showInterstitial with a null callback finds no ad, reports to no one and
                    // starts loading the next one.
                    AppOpenManager.isAdDisabled = false;
                    interstitialAd = null;
                    if (AdManager.this.callback != null) {
                        AdManager.this.callback.onAdDismissed();
                    }
                    showInterstitial(activity, null);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A show failure clears the ad and reports a skip but starts no load; the next
                    // showInterstitial call does.
                    AppOpenManager.isAdDisabled = false;
                    interstitialAd = null;
                    if (AdManager.this.callback != null) {
                        AdManager.this.callback.onAdSkipped();
                    }
                }
            });

            // only show while the app process is at least in the started state
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                // Set before show so app-open ads stay off while this interstitial is up; both
                // handlers above reset it.
                AppOpenManager.isAdDisabled = true;
                interstitialAd.show(activity);
            } else if (callback != null) {
                callback.onAdSkipped();
            }
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * True while the active network is connected or still connecting; false when there is no
     * active network.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
