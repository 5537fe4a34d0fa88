/*
 * Tests the dialogs MainPage raises and the menu it opens: the offline prompt and its route
 * through system settings, the exit dialog after back, and the popup menu links. It also checks
 * that push setup ran on start. Each test builds a fresh MainPage after committing whatever
 * preferences or network state its path needs, then drives the dialog buttons and checks the
 * intents that were started.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;

import app.ads.AdManager;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.utils.MyApplication;

import d.app.core.util.DismissDialogCancelListener;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainPageDialogsTest extends AppTestBase {

    @Test
    public void noInternetDialogSettingsThenCategoriesOnReturn() {
        // The current network is saved so it can be restored later and the categories can load
        // once the test returns from settings.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, MainPage shows the offline dialog instead of loading categories.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.getSharedPreferences("ADS_PREFS", 0).edit().putBoolean("news_enable", true).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf((View) dialog.findViewById(R.id.cancel)).getOnClickListener() instanceof DismissDialogCancelListener);

        // The settings button dismisses the dialog and starts the system settings screen for a
        // result.
        dialog.findViewById(R.id.setting).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", settings.intent.getAction());
        // The request code is 1001, and the result comes back under that code.
        assertEquals(1001, settings.requestCode);

        // The network is restored before the result is delivered, so the reload done on return can
        // reach the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> page.viewPager.getAdapter() != null);
        // The categories have three entries, so the pager gets three pages.
        assertEquals(3, page.viewPager.getAdapter().getCount());
    }

    @Test
    public void backTriesAnInterstitialThenTheExitDialogRatesOrStays() {
        AdManager.instance = null;
        app.getSharedPreferences("ADS_PREFS", 0).edit().putBoolean("interstitial_enable_back_press", true).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // With the back-press switch on, back both requests an interstitial and shows the exit
        // dialog.
        page.onBackPressed();
        assertTrue(AdManager.getInstance().isLoading);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK opens the app's store page through ACTION_VIEW on the application context, which is
        // why shadowOf(app) holds the intent.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mini.ucmini.privatebrowser", rate.getDataString());

        // A second back press makes a new dialog instead of showing the first one again.
        page.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // Not now only dismisses the dialog, and the activity keeps running.
        again.findViewById(R.id.not_now).performClick();
        assertFalse(again.isShowing());
        assertFalse(page.isFinishing());
        // "Have rated" finishes and calls System.exit: not run here
    }

    @Test
    public void pushIsSetUpAndMenuPagesOpenInBannerDetails() {
        // The stored category id 5 decides the second topic that MainPage subscribes to.
        MyApplication.getPrefsHelper().editor.putString("selectCatId", "5").commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // OneSignal (logging everything to logcat, as the app sets it) took the app id; its init waits for its servers
        assertTrue(ShadowLog.getLogsForTag("OneSignal").stream()
                .anyMatch(log -> log.msg.startsWith("setAppId called with id: YOUR_APP_ID")));
        // no Play services here: firebase-messaging keeps the subscriptions queued in its preferences
        SharedPreferences topics = app.getSharedPreferences("com.google.android.gms.appid", 0);
        // Two subscriptions are queued: the general topic and the same topic with the selected
        // category id appended.
        waitFor(() -> "S!CategorySubscribeTopic,S!CategorySubscribeTopic5,"
                .equals(topics.getString("topic_operation_queue", "")));
        String[] pages = {"privacy-policy", "contact-us", "disclaimer"};
        // items[i] pairs with pages[i], so each menu entry must open its own policy page.
        int[] items = {R.id.privacyPolicyClick, R.id.contactUsClick, R.id.disclaimerClick};
        for (int i = 0; i < items.length; i++) {
            // The popup is opened again on each pass because choosing an item closes it.
            page.menuDotView.performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(items[i]).performClick();
            Intent opened = nextStarted(BannerDetails.class);
            // BannerDetails gets the page url in the url extra.
            assertEquals("https://policy-site.example/" + pages[i] + ".html", opened.getStringExtra("url"));
        }
    }
}
