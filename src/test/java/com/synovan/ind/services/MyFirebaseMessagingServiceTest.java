/*
 * Feeds RemoteMessages to MyFirebaseMessagingService and checks what each leaves behind: a row
 * read through NotifyDbHelper.queryNotifications, a posted notification, a picture request to
 * NewsBackend, and the NewsDetails a tap opens. A fresh service and the NotificationManager are
 * taken before each test. The helpers build a full data message, read a TextView out of a
 * notification's RemoteViews, and follow a tap through the content PendingIntent to a NewsDetails
 * that loads post 101. The tests cover normal and image data messages, one lacking picture and
 * post, a notification message, and a raised database version.
 */
package com.synovan.ind.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.db.NotifyDbHelper;
import app.news.util.JsonWrapper;
import app.notify.work.NotifyService;

import backend.NewsBackend;

import com.google.firebase.messaging.RemoteMessage;
import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.utils.MyApplication;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTestBase {
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void startService() {
        // create() runs the service's onCreate before any message is handed over.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = app.getSystemService(NotificationManager.class);
    }

    /** A complete data message as FCM hands it over, its image on the stand-in server. */
    public static RemoteMessage message(String base, String nId, String type, String postId) {
        // Title and body are built from nId, so message(base, "7", ...) gives "Title 7" and "Body
        // 7", which the assertions expect.
        return new RemoteMessage.Builder("x@gcm.googleapis.com").addData("n_id", nId).addData("n_type", type)
                .addData("title", "Title " + nId).addData("body", "Body " + nId)
                .addData("image", base + "files/news.png").addData("post_id", postId).build();
    }

    /** The text of a view of the notification's custom layout. */
    public static String text(Context context, RemoteViews views, int id) {
        // The RemoteViews are inflated into a spare FrameLayout so that findViewById can reach the
        // TextView.
        return ((TextView) views.apply(context, new FrameLayout(context)).findViewById(id)).getText().toString();
    }

    /** Taps the notification: the NewsDetails it opens, started as Android would, after its post is fetched. */
    private NewsDetails openFromTheBar(Notification shown) throws Exception {
        // send() fires the PendingIntent; nextStarted then takes the activity intent it started,
        // which must carry INTENT_FROM set to NOTI_BAR.
        shown.contentIntent.send();
        Intent intent = nextStarted(NewsDetails.class);
        assertEquals("NOTI_BAR", intent.getStringExtra("INTENT_FROM"));
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        // The details page loads asynchronously, so the test waits for a URL. The recorded GET of
        // post 101 shows that URL was fetched, not built.
        waitFor(() -> shadowOf(details.webView).getLastLoadedUrl() != null);
        assertEquals(base + "news/101.html", shadowOf(details.webView).getLastLoadedUrl());
        assertTrue(NewsBackend.requests().contains("GET /wp-json/wp/v2/posts/101"));
        return details;
    }

    @Test
    public void normalMessageIsStoredAndShownAndOpensDetailsFromTheBar() throws Exception {
        // The backend's request log is kept across tests, so image requests are counted
        // beforehand; a later count above this one shows this message fetched the picture.
        long pictures = NewsBackend.requests().stream().filter("GET /files/news.png"::equals).count();
        service.onMessageReceived(message(base, "7", "normal", "101"));
        // Every test reads stored rows with the same argument "5".
        JSONArray rows = new NotifyDbHelper(app).queryNotifications("5");
        assertEquals(1, rows.length());
        JsonWrapper row = new JsonWrapper(rows, 0);
        // The five stored fields are joined with "|" so that one assertion covers them all.
        assertEquals("101|7|Title 7|Body 7|" + base + "files/news.png", row.getString("POST_ID") + "|"
                + row.getString("NOTI_ID") + "|" + row.getString("TITLE") + "|" + row.getString("BODY") + "|"
                + row.getString("IMAGE"));
        waitFor(() -> shadowOf(manager).getNotification(NotifyService.defaultId) != null);
        assertTrue(NewsBackend.requests().stream().filter("GET /files/news.png"::equals).count() > pictures);
        // The pref "ID" ends up holding the stored row's ID.
        assertEquals(row.getString("ID"), MyApplication.getPrefsHelper().prefs.getString("ID", ""));
        Notification shown = shadowOf(manager).getNotification(NotifyService.defaultId);
        assertEquals("Title 7", text(app, shown.contentView, R.id.title));
        assertEquals("Body 7", text(app, shown.contentView, R.id.text));

        NewsDetails details = openFromTheBar(shown);
        // Opening a normal message's details from the bar starts NotifyService.
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Leaving details that were opened from the bar starts MainPage and finishes the activity.
        details.onBackPressed();
        nextStarted(MainPage.class);
        assertTrue(details.isFinishing());
    }

    @Test
    public void imageMessageShowsItsPictureNotificationWhichDetailsCancels() throws Exception {
        service.onMessageReceived(message(base, "9", "image", "101"));
        // An image message is posted under its n_id, here 9, not defaultId, and its layout is in
        // bigContentView.
        waitFor(() -> shadowOf(manager).getNotification(9) != null);
        Notification shown = shadowOf(manager).getNotification(9);
        assertEquals("Title 9", text(app, shown.bigContentView, R.id.title));

        openFromTheBar(shown);
        // Opening the details cancels notification 9 and, unlike the normal case, starts no
        // service.
        assertNull(shadowOf(manager).getNotification(9));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void normalMessageWithoutPictureOrPostIsStoredAndShown() {
        // The image and post_id keys are left out; the notification is read without waiting, and
        // the test still expects the row and the shown text.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("n_id", "3")
                .addData("n_type", "normal").addData("title", "T").addData("body", "B").build());
        assertEquals("T", new JsonWrapper(new NotifyDbHelper(app).queryNotifications("5"), 0).getString("TITLE"));
        assertEquals("B", text(app, shadowOf(manager).getNotification(NotifyService.defaultId).contentView, R.id.text));
    }

    @Test
    public void notificationMessageInTheForegroundIsStoredAndShown() {
        Bundle payload = new Bundle(); // as FCM delivers a notification message ("e": 1 marks one)
        payload.putString("gcm.notification.e", "1");
        payload.putString("gcm.notification.title", "Only title");
        payload.putString("gcm.notification.body", "Only body");
        payload.putString("gcm.notification.image", base + "files/news.png");
        // Built from a raw Bundle, the message has the gcm.notification.* form rather than data
        // keys, yet its title, body and image are still stored.
        service.onMessageReceived(new RemoteMessage(payload));
        JsonWrapper row = new JsonWrapper(new NotifyDbHelper(app).queryNotifications("5"), 0);
        assertEquals("Only title|Only body|" + base + "files/news.png",
                row.getString("TITLE") + "|" + row.getString("BODY") + "|" + row.getString("IMAGE"));
        waitFor(() -> shadowOf(manager).getNotification(NotifyService.defaultId) != null);
        assertEquals("Only title", text(app, shadowOf(manager).getNotification(NotifyService.defaultId).contentView, R.id.title));
    }

    @Test
    public void messageIsStoredAfterAnUpdateRaisesTheDatabaseVersion() {
        // Opening the helper once creates the database at version 1, so raising DATABASE_VERSION
        // to 2 makes the next open upgrade it before the message is stored.
        new NotifyDbHelper(app).getWritableDatabase();
        NotifyDbHelper.DATABASE_VERSION = 2;
        try {
            service.onMessageReceived(message(base, "7", "normal", "101"));
            assertEquals(1, new NotifyDbHelper(app).queryNotifications("5").length());
        } finally {
            // DATABASE_VERSION is static, so it is reset in finally to keep version 2 out of later
            // tests.
            NotifyDbHelper.DATABASE_VERSION = 1;
        }
    }
}
