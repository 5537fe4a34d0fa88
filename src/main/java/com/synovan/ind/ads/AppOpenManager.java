/*
 * Keeps one app-open ad loaded and shows it each time the whole app returns to the foreground. The
 * manager registers for per-activity callbacks and for process-wide lifecycle events. The activity
 * callbacks track which activity is current, and the process ON_START event triggers onStart.
 * onStart either shows the held ad over that activity or starts a new load. The load callback
 * stores the loaded ad in appOpenAd, which onStart then reads.
 */
package com.synovan.ind.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.synovan.ind.activity.SplashActivity;
import com.synovan.ind.utils.MyApplication;

import app.ads.AdPrefs;
import app.ads.AppOpenAdListener;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    public static final String TAG = AppOpenManager.class.getSimpleName();
    /**
     * Static and read by onStart: while it is true no ad is shown, and fetchAd is called instead.
     */
    public static boolean isShowingAd = false;

    public static boolean isAdDisabled = false;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenAd appOpenAd = null;

    public AdPrefs appConfig;
    public final MyApplication application;

    public Activity currentActivity;

    public AppOpenManager(MyApplication app)
    {
        // The application is assigned before the registrations and the AdPrefs construction below,
        // because both use it.
        this.application = app;
        application.registerActivityLifecycleCallbacks(this);
        appConfig = new AdPrefs(application);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd()
    {
        // At most one loaded ad is held; calls made while one is cached return at once.
        if (appOpenAd != null) return;
        Log.d(TAG, "fetchAd: ");

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback()
        {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd)
            {
                AppOpenManager.this.appOpenAd = appOpenAd;
                Log.d(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        };

        // With no stored ad unit id, the empty default is passed to the load.
        String adId = appConfig.prefs.getString("adm_app_open", "");

        AdRequest request = new AdRequest.Builder().build();
        // 1: portrait orientation
        AppOpenAd.load(application, adId, request, 1, loadCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        if (!isAdDisabled)
        {
            Log.d(TAG, "showAdIfAvailable: ");
            if (!isShowingAd && appOpenAd != null)
            {
                Log.d(TAG, "Will show ad.");

                AppOpenAdListener adListener = new AppOpenAdListener(this);

                appOpenAd.setFullScreenContentCallback(adListener);

                // On the splash screen the ad is not shown but stays held, so a later foreground
                // start can show it.
                if (!(currentActivity instanceof SplashActivity)) appOpenAd.show(currentActivity);
            } else
            {
                Log.d(TAG, "Can not show ad.");
                fetchAd();
            }
        }

        Log.d(TAG, "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Set on both start and resume, so it names the most recently started or resumed activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Cleared when any activity is destroyed; the next start or resume sets it again.
        currentActivity = null;
    }

}
