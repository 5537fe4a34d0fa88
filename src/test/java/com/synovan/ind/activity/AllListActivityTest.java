/*
 * Tests AllListActivity over rows inserted straight into the NotifyDbHelper database. Its
 * VIEW_TYPE extra picks the list: 2 for downloads, 3 for tabs, 4 for bookmarks, and the browser's
 * history button for history. Clicking a history, tab or bookmark row stores its URL as
 * LAST_CALLED_URL and finishes with RESULT_OK. Download rows show status and progress, open
 * finished files, retry failed ones as a scheduled job, and delete a file with its row, byte-count
 * preference and job.
 */
package com.synovan.ind.activity;

import static com.synovan.ind.activity.WebViewActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import app.db.NotifyDbHelper;
import app.news.util.StorageUtils;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.utils.MyApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AllListActivityTest extends AppTestBase {

    /**
     * Idling once after setup lets the adapter bind its first rows.
     */
    private AllListActivity open(int viewType) {
        Intent intent = new Intent(app, AllListActivity.class).putExtra("VIEW_TYPE", viewType);
        AllListActivity list = Robolectric.buildActivity(AllListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Scrolls the position into view first, because only bound rows have a holder. The cast is
     * unchecked, so the caller's variable type must match that row's holder class.
     */
    private static <T> T row(AllListActivity list, int position) {
        list.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void insert(String sql) {
        new NotifyDbHelper(app).getWritableDatabase().execSQL(sql);
    }

    @Test
    public void historyRowOpensInANewTabThatTheBrowserLoads() {
        grantStorage();
        insert("INSERT INTO HISTORY_TABLE(NAME, URL) VALUES ('Old', '" + base + "old')");
        // browser and pref are static helpers of WebViewActivityTest.
        WebViewActivity web = browser(base + "page").get();
        web.historyLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The history button starts the list for a result. Passing the list's result back to the
        // browser below is what makes it load the chosen URL.
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        AllListActivity list = Robolectric.buildActivity(AllListActivity.class, started.intent).setup().get();
        AllListActivity.AllListAdapter.HistoryViewHolder history = row(list, 0);
        assertEquals("Old", history.nameView.getText().toString());
        history.clickArea.performClick();
        // With no tab open before, choosing a history entry leaves exactly one tab, with id 1 as
        // the current tab.
        assertEquals("1", pref("TAB_ID"));
        assertEquals("1", query(app, "SELECT COUNT(*) FROM TABS_TABLE"));
        assertEquals(base + "old", pref("LAST_CALLED_URL"));
        assertTrue(list.isFinishing());
        shadowOf(web).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(base + "old", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void tabAndBookmarkRowsReopenTheirUrl() {
        insert("INSERT INTO TABS_TABLE(NAME, URL, IMAGE) VALUES ('Tab', 'http://tab/', '')");
        insert("INSERT INTO BOOKMARK_TABLE(NAME, URL) VALUES ('Mark', 'http://mark/')");
        AllListActivity tabs = open(3);
        AllListActivity.AllListAdapter.TabViewHolder tab = row(tabs, 0);
        tab.clickArea.performClick();
        assertEquals("http://tab/", pref("LAST_CALLED_URL"));
        assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
        AllListActivity marks = open(4);
        AllListActivity.AllListAdapter.HistoryViewHolder mark = row(marks, 0);
        mark.clickArea.performClick();
        assertEquals("http://mark/", pref("LAST_CALLED_URL"));
        assertEquals(Activity.RESULT_OK, shadowOf(marks).getResultCode());
        assertEquals("1", query(app, "SELECT COUNT(*) FROM TABS_TABLE"));
    }

    @Test
    public void downloadsShowTheirStateOpenRetryAndDelete() throws Exception {
        grantStorage();
        String[] names = {"done.txt", "failed.txt", "waiting.txt", "gone.txt"};
        for (int i = 0; i < names.length; i++) {
            // Statuses are 1, 2, 0, 1 for the four names, and the texts below map 1 to Downloaded,
            // 2 to Retry and 0 to Pending. gone.txt is marked 1 but has no file on disk.
            insert("INSERT INTO DOWNLOAD_TABLE(NAME, URL, FILE_LENGHT, STATUS) VALUES ('" + names[i] + "', '"
                    + base + "files/" + names[i] + "', 2048, '" + (i == 3 ? 1 : i == 2 ? 0 : i + 1) + "')");
        }
        File done = new File(StorageUtils.appDir + "done.txt");
        File partial = new File(StorageUtils.appDir + "failed.txt");
        Files.write(done.toPath(), new byte[2048]);
        Files.write(partial.toPath(), new byte[1536]);
        // Row ID 2 (failed.txt) has 1536 of 2048 bytes recorded, which shows as 1.5 KB/2 KB (75%).
        MyApplication.getPrefsHelper().editor.putLong("DOWNLOADS_BYTES_2", 1536).commit();
        AllListActivity list = open(2);
        String[][] shown = {{"Downloaded", "2 KB"}, {"Retry", "1.5 KB/2 KB (75%)"}, {"Pending", "0 B/2 KB (0%)"}};
        // Rows are listed newest first, so row 3 - i holds insert i: row 3 is done.txt and row 0
        // is gone.txt.
        for (int i = 0; i < 3; i++) {
            AllListActivity.AllListAdapter.DownloadViewHolder holder = row(list, 3 - i);
            assertEquals(names[i], holder.nameView.getText().toString());
            assertEquals(shown[i][0], holder.statusView.getText().toString());
            assertEquals(shown[i][1], holder.fileStatusView.getText().toString());
        }

        AllListActivity.AllListAdapter.DownloadViewHolder holder = row(list, 3);
        holder.clickArea.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The finished file opens through the app's file provider, with a MIME type matching its
        // .txt name.
        assertEquals("content://com.uc_browser.ind.fileprovider/downloads/done.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
        holder = row(list, 0);
        holder.clickArea.performClick();
        // A row marked done whose file is gone, and a failed row, both show a toast instead of
        // opening.
        assertEquals("This file is not exits in storage!", message());
        holder = row(list, 1);
        holder.clickArea.performClick();
        assertEquals("File is't completely downloaded!", message());

        holder = row(list, 2);
        // Retry on failed.txt deletes the partial file and sets its status to 0. It also schedules
        // a job whose id is the row's ID 2 and whose extras carry the file URL.
        holder.statusView.performClick();
        assertFalse(partial.exists());
        assertEquals("0", query(app, "SELECT STATUS FROM DOWNLOAD_TABLE WHERE ID = 2"));
        assertEquals("Pending", holder.statusView.getText().toString());
        assertEquals("Downloading Startfailed.txt", ShadowToast.getTextOfLatestToast());
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(base + "files/failed.txt", jobs.getPendingJob(2).getExtras().getString("FILE_URL"));

        // Writing a new file first checks that delete removes whatever is on disk, along with the
        // row, the byte preference and the pending job, and that it drops the item from the
        // adapter's list.
        Files.write(partial.toPath(), new byte[10]);
        holder.deleteButton.performClick();
        assertFalse(partial.exists());
        assertFalse(MyApplication.getPrefsHelper().prefs.contains("DOWNLOADS_BYTES_2"));
        assertEquals("0", query(app, "SELECT COUNT(*) FROM DOWNLOAD_TABLE WHERE ID = 2"));
        assertNull(jobs.getPendingJob(2));
        assertEquals(3, list.items.size());
    }

    @Test
    public void aDownloadOfUnknownSizeIsListedAsPending() {
        // With a total length of 0, the row still reads 0 B/0 B (0%), and status 0 shows as
        // Pending.
        insert("INSERT INTO DOWNLOAD_TABLE(NAME, URL, FILE_LENGHT, STATUS) VALUES ('live.txt', '" + base + "files/live.txt', 0, '0')");
        AllListActivity.AllListAdapter.DownloadViewHolder holder = row(open(2), 0);
        assertEquals("Pending", holder.statusView.getText().toString());
        assertEquals("0 B/0 B (0%)", holder.fileStatusView.getText().toString());
    }
}
