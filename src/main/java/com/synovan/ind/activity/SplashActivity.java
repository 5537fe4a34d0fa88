/*
 * Decides at launch whether to show a full-screen ad before opening MainPage, based on a Firebase
 * Remote Config fetch. onCreate starts the ads SDK, clears the shared AdManager instance and
 * starts the fetch. When the fetch completes, the callback copies ad unit IDs, feature flags and
 * gap values into AdPrefs, seeds two AdManager counters, and then loads an interstitial or an
 * app-open ad. A failed fetch, a failed ad load, no network or both splash flags off each lead to
 * goToMainPage. When an ad is shown, this class does not navigate itself; the activity is passed
 * to SplashAdListenerB or SplashAdListenerC as the full-screen callback.
 */
package com.synovan.ind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.ads.AdPrefs;
import app.ui.SplashAdListenerB;
import app.ui.SplashAdListenerC;

import mini.ucmini.privatebrowser.R;

/**
 * SplashActivity is shown at the start of the app. It loads the remote config,
 * optionally shows a splash ad and then opens the main page.
 */

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created in onCreate before the fetch starts, so the completion callback can write ad
     * settings through prefs.editor and read them back through prefs.prefs.
     */
    public AdPrefs prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        //Initialize the Mobile Ads SDK
        MobileAds.initialize(this);

        //reset instance
        AdManager.instance = null;
        prefs = new AdPrefs(SplashActivity.this);

        //Firebase remote config with a minimum fetch interval of 0
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // A zero interval lets every launch fetch from the server instead of reusing a recently
        // cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .build();
        // The returned task is not awaited; fetchAndActivate is called right after it.
        config.setConfigSettingsAsync(configSettings);
        // Registering with the activity ties the listener to this activity's lifecycle, so the
        // Task API drops it when the activity stops.
        config.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Log.d(TAG, "onComplete: task.isSuccessful: " + task.isSuccessful());
                // On failure, none of the ad settings below are written and no splash ad is
                // attempted.
                if (!task.isSuccessful()) {
                    goToMainPage(SplashActivity.this);
                    return;
                }

                // These two flags are not stored in prefs; they are only used for the splash-ad
                // choice further down.
                boolean interstitialEnableSplash = config.getBoolean("interstitial_enable_splash");
                boolean appOpenEnable = config.getBoolean("app_open_enable_splash");

                //ADMob Settings
                prefs.editor.putString("adm_bannerid", config.getString("banner_id")).commit();
                // Each put is committed on its own, and commit() writes synchronously, so every
                // key is on disk before the next line runs.
                prefs.editor.putString("adm_interstitial", config.getString("interstitial_id")).commit();
                prefs.editor.putString("adm_native", config.getString("native_id")).commit();
                prefs.editor.putString("adm_app_open", config.getString("app_open")).commit();


                prefs.editor.putBoolean("interstitial_enable_tab", config.getBoolean("interstitial_enable_tab")).commit();
                prefs.editor.putBoolean("interstitial_enable_search_button", config.getBoolean("interstitial_enable_search_button")).commit();
                prefs.editor.putBoolean("banner_home_enable", config.getBoolean("banner_home_enable")).commit();
                prefs.editor.putBoolean("banner_webview_activity_enable", config.getBoolean("banner_webview_activity_enable")).commit();
                prefs.editor.putBoolean("banner_news_detail_enable", config.getBoolean("banner_news_detail_enable")).commit();
                prefs.editor.putBoolean("interstitial_enable_home_news_list", config.getBoolean("interstitial_enable_home_news_list")).commit();
                prefs.editor.putBoolean("interstitial_enable_back_press", config.getBoolean("interstitial_enable_back_press")).commit();

                prefs.editor.putBoolean("native_enable_list", config.getBoolean("native_enable_list")).commit();
                // getLong yields 0 when the key has no value, so zero is treated as "not set" and
                // replaced by 1. For example, a remote value of 0 stores 1, while 3 stores 3.
                // Negative values are stored unchanged.
                long tabGapModule = config.getLong("interstitial_tab_gap_module");
                if (tabGapModule == 0)
                    prefs.editor.putLong("interstitial_tab_gap_module", 1L).commit();  //Default value in case of value not found
                else
                    prefs.editor.putLong("interstitial_tab_gap_module", tabGapModule).commit();

                long homeNewsListGapModule = config.getLong("interstitial_home_news_list_gap_module");
                if (homeNewsListGapModule == 0)
                    prefs.editor.putLong("interstitial_home_news_list_gap_module", 1L).commit();  //Default value in case of value not found
                else
                    prefs.editor.putLong("interstitial_home_news_list_gap_module", homeNewsListGapModule).commit();

                // Same zero check as above, but the fallback here is 5 rather than 1.
                long nativeListGapModule = config.getLong("native_list_gap_module");
                if (nativeListGapModule == 0)
                    prefs.editor.putLong("native_list_gap_module", 5L).commit();  //Default value in case of value not found
                else
                    prefs.editor.putLong("native_list_gap_module", nativeListGapModule).commit();


                prefs.editor.putBoolean("news_enable", config.getBoolean("news_enable")).commit();


                // These starting counts go to the AdManager instance rather than to prefs, so they
                // last only as long as that instance.
                AdManager.getInstance().tabSwitchCount = config.getLong("interstitial_tab_initial_val");
                AdManager.getInstance().newsClickCount = config.getLong("interstitial_home_news_list_initial_val");


                // Both callbacks are empty, so whatever this call does has no effect on the
                // navigation chosen below.
                AdManager.getInstance().showInterstitial(SplashActivity.this, new AdCallback() {
                    @Override
                    public void onAdSkipped() {
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                });


                // The interstitial takes priority. With the network up, interstitial=true and
                // appOpen=true load the interstitial. Interstitial=false and appOpen=true load the
                // app-open ad. Both false, or no network, go straight to the main page.
                if (AdManager.getInstance().isNetworkAvailable(SplashActivity.this) && interstitialEnableSplash) { // Firebase remote config value
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The ad unit ID is read back from the value committed above, with "" as the
                    // fallback when the key is absent.
                    InterstitialAd.load(SplashActivity.this, prefs.prefs.getString("adm_interstitial", ""), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { // Handle the error

                                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                                    // Without this call, a failed load would leave the user on the
                                    // splash screen.
                                    goToMainPage(SplashActivity.this);
                                }

                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    Log.d(TAG, "onAdLoaded: ");
                                    // The callback is attached before show() so it receives the
                                    // full-screen events from the start.
                                    interstitialAd.setFullScreenContentCallback(new SplashAdListenerB(SplashActivity.this));
                                    interstitialAd.show(SplashActivity.this);
                                }
                            });
                } else if (AdManager.getInstance().isNetworkAvailable(SplashActivity.this) && appOpenEnable) {

                    // Request an ad.
                    AdRequest request = new AdRequest.Builder().build();
                    // The app-open ad unit comes from the "adm_app_open" key written earlier in
                    // this callback.
                    AppOpenAd.load(SplashActivity.this, prefs.prefs.getString("adm_app_open", ""), request,
                            1, new AppOpenAd.AppOpenAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull AppOpenAd ad) {
                                    // Called when an app open ad has loaded.
                                    ad.setFullScreenContentCallback(new SplashAdListenerC(SplashActivity.this));
                                    // The ad is shown as soon as it loads, with the splash
                                    // activity as its host.
                                    ad.show(SplashActivity.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Called when an app open ad has failed to load.
                                    goToMainPage(SplashActivity.this);
                                }
                            });

                } else
                    goToMainPage(SplashActivity.this);

            }
        });

    }

    /**
     * Static and takes the activity as an argument, so it can be called from the fetch callback
     * and from the ad-load callbacks. finish() removes the splash screen, so pressing back on
     * MainPage does not return here.
     */
    public static void goToMainPage(SplashActivity splashActivity) {
        //Open Start Page
        Intent intent = new Intent(splashActivity, MainPage.class);
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }

}
