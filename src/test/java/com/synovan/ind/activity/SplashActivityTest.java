/*
 * Tests that SplashActivity stores the remote switches in ADS_PREFS and then opens MainPage, and
 * that it opens MainPage without storing anything when the config url cannot be reached.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.synovan.ind.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestBase {
    @Test
    public void startStoresTheRemoteSwitchesAndOpensMainPage() {
        // The config is fetched during setup, and MainPage is started once it has been stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted(MainPage.class);
        SharedPreferences ads = app.getSharedPreferences("ADS_PREFS", 0);
        assertTrue(ads.getBoolean("news_enable", false));
        // gap values the config leaves at 0 take their defaults
        assertEquals(3L, ads.getLong("interstitial_tab_gap_module", 0));
        assertEquals(1L, ads.getLong("interstitial_home_news_list_gap_module", 0));
        assertEquals(5L, ads.getLong("native_list_gap_module", 0));
    }

    @Test
    public void unreachableConfigOpensMainPageAtOnce() {
        // Nothing listens on port 9, so the config fetch fails right away.
        System.setProperty("remote.config.url", "http://127.0.0.1:9/remote_config.json");
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted(MainPage.class);
        // On failure no switch is written, so readers of ADS_PREFS fall back to their own
        // defaults.
        assertFalse(app.getSharedPreferences("ADS_PREFS", 0).contains("news_enable"));
    }
}
