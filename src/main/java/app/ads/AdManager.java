package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import c.p.e_2;
import c.p.r;

import com.synovan.ind.ads.AppOpenManager;

import d.c.b.a.a.f_2;
import d.c.b.a.a.g;
import d.c.b.a.a.i;
import d.c.b.a.a.k;
import d.c.b.a.a.l;
import d.c.b.a.a.m;
import d.c.b.a.a.z.a;
import d.c.b.a.a.z.b_2;

public class AdManager {

    public static final String TAG = "a";
    public static AdManager instance;
    public a interstitialAd;
    public AdCallback callback;
    public boolean isLoading = false;
    public long lastAdTime = 0L;
    public long adShownTime = 0L;

    public void showBanner(Activity activity, ViewGroup container) {
        if (!isNetworkAvailable(activity) || container == null) {
            return;
        }

        SharedPreferences prefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        prefs.edit();
        String adUnitId = prefs.getString("adm_bannerid", "");

        k bannerAd = new i(activity);
        bannerAd.setAdSize(g.h);
        bannerAd.setAdUnitId(adUnitId);
        bannerAd.a(new f_2(new f_2.a()));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        container.removeAllViews();
        container.addView(bannerAd, params);
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        Log.d(TAG, "loadOrShowAdmInterstial: ");
        this.callback = callback;

        if (isLoading || !isNetworkAvailable(activity)) {
            if (callback != null) {
                callback.onAdSkipped();
            }
            return;
        }

        if (interstitialAd == null) {
            if (this.callback != null) {
                this.callback.onAdSkipped();
            }

            isLoading = true;

            SharedPreferences prefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
            prefs.edit();
            String adUnitId = prefs.getString("adm_interstitial", "");

            f_2 adRequest = new f_2(new f_2.a());

            a.a(activity, adUnitId, adRequest, new b_2() {
                @Override
                public void a(m loadAdError) {
                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError.b);
                    isLoading = false;
                    interstitialAd = null;
                }

                @Override
                public void b(Object ad) {
                    a loadedAd = (a) ad;
                    Log.d(TAG, "onAdLoaded: ");
                    isLoading = false;
                    interstitialAd = loadedAd;
                }
            });
        } else {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            interstitialAd.b(new l() {
                @Override
                public void a() {
                    AppOpenManager.isAdDisabled = false;
                    interstitialAd = null;
                    if (AdManager.this.callback != null) {
                        AdManager.this.callback.onAdDismissed();
                    }
                    showInterstitial(activity, null);
                }

                @Override
                public void b(d.c.b.a.a.a adError) {
                    AppOpenManager.isAdDisabled = false;
                }
            });

            // only show while the app process is at least in the started state
            if (r.k.h.b.compareTo(e_2.b_2.STARTED) >= 0) {
                AppOpenManager.isAdDisabled = true;
                interstitialAd.d(activity);
            }
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
