/*
 * Tests the browser path: how MainPage, NewsDetails and a VIEW intent open WebViewActivity on a
 * new tab, the storage permission check before the first load, and saving history and tab
 * snapshots. It also covers the drawer actions, refresh, the home button, and the web view's
 * content and permission settings. WebViewActivity takes its url from LAST_CALLED_URL and its tab
 * from TAB_ID in the shared preferences, so the helpers write and read those values and query the
 * tables in the NotifyDbHelper database. The static helpers are public so other tests can use
 * them.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.db.NotifyDbHelper;
import app.news.util.StorageUtils;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.utils.MyApplication;

import java.io.File;
import java.time.Duration;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends AppTestBase {

    /**
     * Returns null for a key that has never been stored, which is not the same as a stored empty
     * string.
     */
    public static String pref(String key) {
        return MyApplication.getPrefsHelper().prefs.getString(key, null);
    }

    /**
     * Returns the first column of the first row, or fails if the query returns no rows.
     */
    public static String query(android.content.Context c, String sql) {
        return DatabaseUtils.stringForQuery(new NotifyDbHelper(c).getReadableDatabase(), sql, null);
    }

    /**
     * Reads the message view of the latest dialog.
     */
    public static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** The browser as the app opens it on that url. */
    public static ActivityController<WebViewActivity> browser(String url) {
        // WebViewActivity reads the url it should load from this preference, so it is stored
        // before the activity is built.
        MyApplication.getPrefsHelper().editor.putString("LAST_CALLED_URL", url).commit();
        return Robolectric.buildActivity(WebViewActivity.class).setup();
    }

    /**
     * A new tab is the highest row id in TABS_TABLE, and TAB_ID points at that row.
     */
    private void opened(String url, String tabId) {
        nextStarted(WebViewActivity.class);
        assertEquals(url, pref("LAST_CALLED_URL"));
        assertEquals(tabId, pref("TAB_ID"));
        assertEquals(tabId, query(app, "SELECT MAX(ID) FROM TABS_TABLE"));
    }

    @Test
    public void searchBoxAddressBarAndViewLinkOpenTheBrowserOnANewTab() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        main.searchUrlField.setText("hindi news");
        main.searchButton.performClick();
        // Text that is not a url becomes a search url, with the space encoded as %20, and opens
        // tab 1.
        opened("https://www.google.com/search?query=hindi%20news", "1");

        Intent post = new Intent(app, NewsDetails.class).putExtra("id", "101").putExtra("link", base + "page");
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, post).setup().get();
        details.searchUrlEdit.setText("https://example.org/");
        // The search action on the keyboard does the same as the search button and opens the next
        // tab, 2.
        details.searchUrlEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        opened("https://example.org/", "2");

        // A VIEW intent's data url goes to the browser on a third tab.
        Robolectric.buildActivity(MainPage.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.net/a"))).setup();
        opened("http://example.net/a", "3");
    }

    @Test
    public void browserAsksForStorageFirstThenLoadsTheLastCalledUrl() {
        WebViewActivity web = browser(base + "page").get();
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        // Storage is requested under code 101, and nothing is loaded until it is answered.
        assertEquals(101, asked.requestCode);
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        // Granting loads the url stored in LAST_CALLED_URL.
        web.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(base + "page", shadowOf(web.webView).getLastLoadedUrl());

        WebViewActivity refused = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // A denial finishes the browser and tells the user to enable the permission.
        refused.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals("Please enable storage Setting Permission!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPageGoesToHistoryAndPauseSavesTheTab() {
        grantStorage();
        // Inserting an empty row creates the tab whose id the browser writes to.
        long tab = new NotifyDbHelper(app).getWritableDatabase().insert("TABS_TABLE", "NAME", null);
        MyApplication.getPrefsHelper().editor.putString("TAB_ID", "" + tab).commit();
        ActivityController<WebViewActivity> controller = browser(base + "page");
        WebViewActivity web = controller.get();
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, base + "page", null);
        // A finished page is added to history and becomes the last called url, and it is shown in
        // the address bar.
        client.onPageFinished(web.webView, base + "page");
        assertEquals(base + "page", query(app, "SELECT URL FROM HISTORY_TABLE"));
        assertEquals(base + "page", pref("LAST_CALLED_URL"));
        assertEquals(base + "page", web.urlTextView.getText().toString());
        assertFalse(client.shouldOverrideUrlLoading(web.webView, base + "other")); // the web view follows the link itself

        web.webView.new PrivateAccess().super_setFrame(0, 0, 320, 400); // the engine lays its view out
        // On pause the tab row gets the page url and a snapshot image named after the tab id under
        // tabsDir.
        controller.pause();
        String image = StorageUtils.tabsDir + "my_tabs_" + tab + ".jpg";
        assertEquals(base + "page|" + image, query(app, "SELECT URL || '|' || IMAGE FROM TABS_TABLE WHERE ID = " + tab));
        // A non-empty file shows that the view was really drawn to the image.
        assertTrue(new File(image).length() > 0);
    }

    @Test
    public void aBrowserWithoutAPageRefusesRefreshAndSavesNoTabOnPause() {
        ActivityController<WebViewActivity> controller = browser(base + "page"); // asks for storage first: no page yet
        WebViewActivity web = controller.get();
        // No page has loaded yet, so a refresh finds no valid url.
        web.refreshLayout.performClick();
        // Idling the looper runs any work posted by the click before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        grantStorage();
        MyApplication.getPrefsHelper().editor.putString("TAB_ID", "1").commit();
        web.webView.new PrivateAccess().super_setFrame(0, 0, 320, 400);
        controller.pause();
        // With no page, pause leaves the tab row unchanged and says so.
        assertEquals("Tabs not updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerBookmarksOpensTheListsRefreshesAndGoesHome() {
        grantStorage();
        WebViewActivity web = browser(base + "page").get();
        // Adding a bookmark stores the current url and confirms it in a dialog.
        web.addBookmarkLayout.performClick();
        assertEquals(base + "page", query(app, "SELECT URL FROM BOOKMARK_TABLE"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Web page added to Bookmark", message());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());

        // Each drawer item opens AllListActivity for a result, with VIEW_TYPE 1 to 4 and request
        // codes 1001 to 1004 in this order, so history is 1 and 1001 and bookmarks are 4 and 1004.
        View[] items = {web.historyLayout, web.downloadLayout, web.tabsIcon, web.bookmarkLayout};
        for (int i = 0; i < items.length; i++) {
            items[i].performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult list = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(AllListActivity.class.getName(), list.intent.getComponent().getClassName());
            assertEquals(i + 1, list.intent.getIntExtra("VIEW_TYPE", 0));
            assertEquals(1001 + i, list.requestCode);
        }

        web.urlTextView.setText(base + "other");
        // Refresh loads whatever the address bar holds if it is a url.
        web.refreshLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(base + "other", shadowOf(web.webView).getLastLoadedUrl());
        web.urlTextView.setText("hindi news");
        // Text that is not a url is refused, and the page that was loaded before stays loaded.
        web.refreshLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "other", shadowOf(web.webView).getLastLoadedUrl());

        // Home clears the last called url and finishes with RESULT_OK.
        web.homeIconView.performClick();
        assertEquals("", pref("LAST_CALLED_URL"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void pagesGetNoCameraOrMicrophoneAndNoPlainContentInSecurePages() {
        grantStorage();
        WebViewActivity web = browser(base + "page").get();
        // A secure page may not load any plain http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        StringBuilder answers = new StringBuilder();
        // The page asks for camera and microphone, and the client denies the request without
        // granting any part of it.
        shadowOf(web.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(base); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { answers.append("grant "); }
            public void deny() { answers.append("deny "); }
        });
        assertEquals("deny ", answers.toString());
    }
}
