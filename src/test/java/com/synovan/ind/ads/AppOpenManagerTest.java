/*
 * Checks that the process coming back to the foreground makes AppOpenManager log "fetchAd: " under
 * its TAG. The test first sets up a BannerDetails activity. It then prunes, by reflection, every
 * AppOpenManager on the process lifecycle that belongs to another application instance. Finally it
 * drives ON_STOP and ON_START on that registry itself.
 */
package com.synovan.ind.ads;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.BannerDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AppOpenManagerTest extends AppTestBase {

    @Test
    public void anAdFetchIsAskedWhenTheAppComesToTheForeground() throws Exception {
        // setup() creates, starts and resumes the activity before any lifecycle event is driven by
        // hand.
        Robolectric.buildActivity(BannerDetails.class,
                new Intent(app, BannerDetails.class).putExtra("url", "https://policy-site.example/")).setup();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ProcessLifecycleOwner outlives each test's app: leave only this app's manager observing it
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        // mObserverMap is private in LifecycleRegistry, so access must be opened before the loop
        // can read the registered observers.
        observers.setAccessible(true);
        List<AppOpenManager> earlier = new ArrayList<>();
        // The keys of the map's entries are the observers; they are collected first and removed
        // after the loop, so the map is not changed while it is iterated.
        for (Map.Entry<?, ?> entry : (Iterable<Map.Entry<?, ?>>) observers.get(process)) {
            // Only managers bound to another application are dropped, so this app's manager keeps
            // receiving ON_START.
            if (entry.getKey() instanceof AppOpenManager && ((AppOpenManager) entry.getKey()).application != app) {
                earlier.add((AppOpenManager) entry.getKey());
            }
        }
        earlier.forEach(process::removeObserver);

        // the app goes to the background and comes back, as ProcessLifecycleOwner reports it
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Clearing after ON_STOP leaves only lines written on the return to the foreground to
        // match.
        ShadowLog.clear();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(ShadowLog.getLogsForTag(AppOpenManager.TAG).stream().anyMatch(log -> log.msg.equals("fetchAd: ")));
    }
}
