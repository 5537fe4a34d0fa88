/*
 * Tests that NotiFication lists the rows stored in the NOTIFY table, newest first and with
 * formatted times, and that a tap opens the post through NewsDetails. Rows are written straight
 * into the database before the activity starts.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.db.NotifyDbHelper;

import com.synovan.ind.AppTestBase;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotiFicationTest extends AppTestBase {
    /**
     * Kept in a field so that text() can read the list's rows.
     */
    private NotiFication activity;

    /**
     * POST_ID and NOTI_ID take the same value, so the opened post id can be checked against either
     * of them.
     */
    private void store(String postId, String title, String time) {
        ContentValues row = new ContentValues();
        row.put("POST_ID", postId);
        row.put("NOTI_ID", postId);
        row.put("TITLE", title);
        row.put("BODY", "Body " + postId);
        row.put("IMAGE", base + "files/news.png");
        row.put("TIMESTAMP", time);
        new NotifyDbHelper(app).getWritableDatabase().insert("NOTIFY", null, row);
    }

    /**
     * getChildAt works by position among the children on screen, which matches the adapter order
     * here because both rows fit.
     */
    private String text(int position, int id) {
        return ((TextView) activity.recyclerView.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoredNotificationsNewestFirstAndATapOpensTheirPost() {
        // The older row is inserted first, so the newest-first order must come from the timestamps
        // and not from the order of insertion.
        store("101", "Older", "2026-11-30 14:05:09");
        store("102", "Newer", "2026-12-01 09:30:00");
        activity = Robolectric.buildActivity(NotiFication.class).setup().get();
        // Idling the looper lets the list lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.recyclerView.getChildCount());
        // The stored 24-hour time is shown with a weekday, a day-month-year date and a 12-hour
        // clock, so 14:05:09 appears as 02:05 PM with the seconds dropped.
        assertEquals("Newer|Body 102|Tue, 01-Dec-2026 09:30 AM",
                text(0, R.id.title) + "|" + text(0, R.id.body) + "|" + text(0, R.id.time));
        assertEquals("Older|Mon, 30-Nov-2026 02:05 PM", text(1, R.id.title) + "|" + text(1, R.id.time));

        // The first row is the newer post, so its id is passed with the NOTI_PAGE origin.
        activity.recyclerView.getChildAt(0).findViewById(R.id.click).performClick();
        Intent intent = nextStarted(NewsDetails.class);
        assertEquals("NOTI_PAGE|102", intent.getStringExtra("INTENT_FROM") + "|" + intent.getStringExtra("id"));
    }
}
