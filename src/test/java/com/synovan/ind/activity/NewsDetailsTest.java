/*
 * Tests NewsDetails, which loads a post in a web view: either straight from the link extra, or,
 * when opened from a notification, by first fetching the post's link by id. It covers the error
 * dialogs for a missing id or an unknown post, checks that the loading dialog is closed, and
 * checks how the web view client routes links. Each activity gets its extras from an intent built
 * by the test, and the latest dialog is read through its message view.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.common.DialogHelper;

import com.synovan.ind.AppTestBase;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewsDetailsTest extends AppTestBase {
    /**
     * The intent's class is set here, so tests only need to build the extras.
     */
    private NewsDetails open(Intent intent) {
        return Robolectric.buildActivity(NewsDetails.class, intent.setClass(app, NewsDetails.class)).setup().get();
    }

    /**
     * Error dialogs show their text in the view with the message id.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aListsLinkIsLoadedAndNoIdGivesItsError() {
        String link = base + "news/118.html";
        NewsDetails details = open(new Intent().putExtra("INTENT_FROM", "HOME_PAGE").putExtra("id", "118")
                .putExtra("link", link));
        assertEquals(link, shadowOf(details.webView).getLastLoadedUrl());

        // With no id there is nothing to fetch, so the error dialog shows and the web view loads
        // nothing.
        NewsDetails noId = open(new Intent().putExtra("INTENT_FROM", "NOTI_PAGE"));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("POST ID Error", message(error));
        assertNull(shadowOf(noId.webView).getLastLoadedUrl());
        error.findViewById(R.id.ok).performClick();
        assertFalse(error.isShowing());
        // Dismissing the error leaves the activity open.
        assertFalse(noId.isFinishing());
    }

    /** The loading dialogs shown so far that still show. */
    private static long loadingShowing() {
        // A dialog counts as a loading dialog if it has the loadingTv view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.loadingTv) != null)
                .filter(Dialog::isShowing).count();
    }

    @Test
    public void fromANotificationThePostIsFetchedByIdThenLoaded() {
        DialogHelper.loadingDialog = null; // a static: as in a new process, whatever ran before
        // The index of the first dialog this test will show, so the check below looks at the
        // dialog this open raised.
        int shown = ShadowDialog.getShownDialogs().size();
        NewsDetails details = open(new Intent().putExtra("INTENT_FROM", "NOTI_PAGE").putExtra("id", "110"));
        assertTrue(ShadowDialog.getShownDialogs().get(shown).findViewById(R.id.loadingTv) != null);
        // The post's link is fetched by id and then loaded, which takes a network round trip.
        waitFor(() -> (base + "news/110.html").equals(shadowOf(details.webView).getLastLoadedUrl()));
        assertEquals(0, loadingShowing());
        // The static is cleared once the dialog is dismissed, so a later load makes a new one.
        assertNull(DialogHelper.loadingDialog);

        // an unknown post: the loading dialog goes and the error is shown
        NewsDetails unknown = open(new Intent().putExtra("INTENT_FROM", "NOTI_PAGE").putExtra("id", "999"));
        // An unknown id makes the fetch fail, and the error dialog, which has a message view,
        // follows the loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("Network Error", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, loadingShowing());
        assertNull(shadowOf(unknown.webView).getLastLoadedUrl());
    }

    @Test
    public void anArticlesLinksOpenInItsViewAndAnUnhandledSchemeIsLeft() {
        NewsDetails details = open(new Intent().putExtra("INTENT_FROM", "HOME_PAGE").putExtra("id", "118")
                .putExtra("link", base + "news/118.html"));
        WebViewClient client = shadowOf(details.webView).getWebViewClient();
        // Returning false lets the web view load an http link itself, and no other activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(details.webView, base + "news/117.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // When activities are checked, starting an intent that nothing can handle fails instead of
        // being recorded.
        shadowOf(app).checkActivities(true); // no app here handles whatsapp:
        // The unhandled scheme is still reported as handled, so the web view does not try to load
        // it, and the activity stays open.
        assertTrue(client.shouldOverrideUrlLoading(details.webView, "whatsapp://send?text=news"));
        assertFalse(details.isFinishing());
    }
}
