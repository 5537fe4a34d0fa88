/*
 * Checks the refresh button on the news notification. Two pushed messages are stored, and the
 * newest is shown first. Each refresh removes the shown entry from the database and shows the next
 * under the same id, and the last refresh removes the notification and shows a toast. refresh()
 * follows the system's path from the button's pending intent through NotifyReceiver to a started
 * NotifyService.
 */
package app.notify.work;

import static com.synovan.ind.services.MyFirebaseMessagingServiceTest.message;
import static com.synovan.ind.services.MyFirebaseMessagingServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import app.db.NotifyDbHelper;
import app.news.util.JsonWrapper;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.services.MyFirebaseMessagingService;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NotifyServiceTest extends AppTestBase {
    private NotificationManager manager;

    /**
     * Polls until the notification under NotifyService.defaultId shows the given title in its
     * custom view, because updates land asynchronously.
     */
    private Notification shownWithTitle(String title) {
        waitFor(() -> {
            Notification shown = shadowOf(manager).getNotification(NotifyService.defaultId);
            return shown != null && title.equals(text(app, shown.contentView, R.id.title));
        });
        return shadowOf(manager).getNotification(NotifyService.defaultId);
    }

    /** Taps the refresh button; NotifyReceiver starts NotifyService, run here as Android would. */
    private void refresh(Notification shown) {
        // Inflating the remote view into a spare parent gives a real button whose click fires its
        // pending broadcast. Idling the looper delivers it to the receiver, which starts the
        // service.
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.imageRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services but doesn't run them, so the test creates the
        // service and delivers one start command itself.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void refreshDropsTheShownOneAndShowsTheNextUntilNoneIsLeft() {
        manager = app.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(message(base, "1", "normal", "101"));
        fcm.onMessageReceived(message(base, "2", "normal", "102"));
        NotifyDbHelper db = new NotifyDbHelper(app);

        // Message 2 arrived last and is shown first. Refreshing drops it and leaves only Title 1
        // in the rows queried with "5".
        refresh(shownWithTitle("Title 2"));
        Notification next = shownWithTitle("Title 1");
        // The replacement must not alert again, and it must reuse the one existing channel instead
        // of adding another.
        assertTrue((next.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        assertEquals(1, manager.getNotificationChannels().size());
        JSONArray left = db.queryNotifications("5");
        assertEquals(1, left.length());
        assertEquals("Title 1", new JsonWrapper(left, 0).getString("TITLE"));

        refresh(next);
        // Once nothing is left, the store is empty and nothing is posted under the default id.
        assertEquals(0, db.queryNotifications("5").length());
        assertNull(shadowOf(manager).getNotification(NotifyService.defaultId));
        assertEquals("No more Notifications!", ShadowToast.getTextOfLatestToast());
    }
}
