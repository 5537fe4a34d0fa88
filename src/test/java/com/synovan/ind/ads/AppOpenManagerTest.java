package com.synovan.ind.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.BannerDetails;
import com.synovan.ind.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppOpenManagerTest extends AppTestBase {

    @Test
    public void followsTheCurrentActivityAndFetchesAnAdWhenTheAppComesToTheForeground() {
        AppOpenManager manager = MyApplication.appOpenManager;
        ActivityController<BannerDetails> controller = Robolectric.buildActivity(BannerDetails.class,
                new Intent(app, BannerDetails.class).putExtra("url", "https://policy-site.example/")).setup();
        assertSame(controller.get(), manager.currentActivity);

        // the app goes to the background and comes back, as ProcessLifecycleOwner reports it
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        manager.loadCallback = null;
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNotNull(manager.loadCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.appOpenAd);

        // while an interstitial is up no app open ad is fetched
        AppOpenManager.isAdDisabled = true;
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        manager.loadCallback = null;
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppOpenManager.isAdDisabled = false;
        assertNull(manager.loadCallback);

        controller.pause().stop().destroy();
        assertNull(manager.currentActivity);
    }
}
