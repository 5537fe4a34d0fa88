/*
 * Sets up process-wide state in onCreate and offers a Glide image loader; the static fields stay
 * null until onCreate has run.
 */
package com.synovan.ind.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.synovan.ind.ads.AppOpenManager;

import app.news.util.PrefsHelper;

public class MyApplication extends Application {
    public static Context appContext;
    public static PrefsHelper prefsHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        prefsHelper = new PrefsHelper(this);
        // The manager is created with the application and is not kept in a field here.
        new AppOpenManager(this);
    }

    public static PrefsHelper getPrefsHelper() {
        return prefsHelper;
    }

    public static void loadImage(Integer placeholder, ImageView imageView, String url) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (placeholder != null) {
            // The same drawable shows while loading and when the load fails; with a null
            // placeholder, neither is set.
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }
}
