/*
 * Follows a download from a browser page's DownloadListener through a scheduled DownloadJobService
 * to DOWNLOAD_TABLE, notifications, toasts and prefs. Starting a download queues a JobScheduler
 * job and a row whose STATUS the tests read as "0". The helpers then run that job the way the
 * scheduler would and read back the row's STATUS and the notification text. The tests cover a
 * completed download with its repeat checks, a 404, two overlapping jobs, and a job the system
 * stops.
 */
package com.synovan.ind.services;

import static com.synovan.ind.activity.WebViewActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.webkit.DownloadListener;

import app.db.NotifyDbHelper;
import app.news.util.StorageUtils;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.AllListActivity;
import com.synovan.ind.utils.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DownloadJobServiceTest extends AppTestBase {

    private DownloadListener downloadListener() {
        grantStorage();
        return shadowOf(browser(base + "page").get().webView).getDownloadListener();
    }

    /** The parameters the JobScheduler hands the scheduled job with that id. */
    private JobParameters params(int id) {
        // The job id and extras come from the pending JobInfo, so the service sees exactly what
        // the listener scheduled; every other constructor argument is null, false or 0.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(id);
        return new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
    }

    /** Runs the scheduled job as the JobScheduler would, until it has posted its end. */
    private DownloadJobService run(JobInfo job) {
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        // ShadowToast counts toasts since the test began, so more than one means a second toast
        // after the "Downloading ..." toast shown when the job was scheduled.
        assertTrue(service.onStartJob(params(job.getId())));
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        return service;
    }

    private String status(String id) {
        // The id is pasted into the SQL and query returns the single value as text: "0" once
        // scheduled, "1" after a completed download, "2" after a failed or stopped one, as the
        // tests assert.
        return query(app, "SELECT STATUS FROM DOWNLOAD_TABLE WHERE ID = " + id);
    }

    private String notified(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        // The notification is looked up under the job id; its EXTRA_TEXT reads, for example,
        // "Downloading completed ".
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aPageDownloadIsScheduledDownloadedAndListed() throws Exception {
        String url = base + "files/sample.txt";
        DownloadListener listener = downloadListener();
        // The content disposition names the saved file, and the length 421 is what later appears
        // as DOWNLOADS_BYTES_1.
        listener.onDownloadStart(url, "ua", "attachment; filename=\"sample.txt\"", "text/plain", 421);
        assertEquals("Downloading sample.txt", ShadowToast.getTextOfLatestToast());
        assertEquals("0", status("1"));
        // The first download gets job id 1, the same as its row ID.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(DownloadJobService.class.getName(), job.getService().getClassName());

        Intent downloads = new Intent(app, AllListActivity.class).putExtra("VIEW_TYPE", 2);
        AllListActivity list = Robolectric.buildActivity(AllListActivity.class, downloads).setup().get();
        // The list is opened before the job runs; its first item's imageUrl holds the row status,
        // "0" now and "1" once the main looper is idled.
        assertEquals("0", list.items.get(0).imageUrl);
        DownloadJobService service = run(job);
        File file = new File(StorageUtils.appDir + "sample.txt");
        assertTrue(shadowOf(service).getIsJobFinished());
        // The saved file must match, byte for byte, the file the backend serves.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get("stubs/backend/files/sample.txt")),
                Files.readAllBytes(file.toPath())));
        assertEquals("1", status("1"));
        assertEquals(421L, MyApplication.getPrefsHelper().prefs.getLong("DOWNLOADS_BYTES_1", 0));
        assertEquals("Downloading completed ", notified(1));
        assertEquals("sample.txt Downloaded", ShadowToast.getTextOfLatestToast());
        // Idling the main looper delivers what was posted to the list that is already open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", list.items.get(0).imageUrl);

        // A repeat of the same url while its row exists is refused. After the rows are deleted,
        // the file on disk still refuses it, and no new row is added.
        listener.onDownloadStart(url, "ua", null, "text/plain", 421);
        assertEquals("Already downloaded/progress sample.txt", message());
        new NotifyDbHelper(app).getWritableDatabase().execSQL("DELETE FROM DOWNLOAD_TABLE");
        listener.onDownloadStart(url, "ua", null, "text/plain", 421);
        assertEquals("Already file exits in storage sample.txt", message());
        assertEquals("0", query(app, "SELECT COUNT(*) FROM DOWNLOAD_TABLE"));
    }

    @Test
    public void aFailedDownloadIsMarkedForRetry() {
        // missing.txt makes the backend answer 404, which the failure toast quotes.
        downloadListener().onDownloadStart(base + "files/missing.txt", "ua", null, "text/plain", 10);
        DownloadJobService service = run(app.getSystemService(JobScheduler.class).getPendingJob(1));
        assertEquals("2", status("1"));
        assertEquals("Downloading Failed ", notified(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("missing.txt Server returned HTTP 404"));
        // The job is not reported finished, and its row is left at "2".
        assertFalse(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void aSecondDownloadStartedMeanwhileLeavesTheFirstItsOwn() {
        DownloadListener listener = downloadListener();
        listener.onDownloadStart(base + "files/sample.txt", "ua", null, "text/plain", 421);
        // The second download has a length of 0 and is queued as job 2 before either job runs.
        listener.onDownloadStart(base + "files/news.png", "ua", null, "image/png", 0);
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        service.onStartJob(params(1));
        service.onStartJob(params(2));
        // Four toasts means the two scheduling toasts plus one result toast for each job.
        waitFor(() -> ShadowToast.shownToastCount() > 3);
        assertEquals("1", status("1"));
        assertEquals("1", status("2"));
        // The first row still holds its own 421 bytes after the second job has run.
        assertEquals(421L, MyApplication.getPrefsHelper().prefs.getLong("DOWNLOADS_BYTES_1", 0));
        assertTrue(ShadowToast.showedToast("sample.txt Downloaded"));
    }

    @Test
    public void aJobTheSystemStopsStopsItsDownloadAndRunsAgainLater() {
        downloadListener().onDownloadStart(base + "files/sample.txt", "ua", null, "text/plain", 421);
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        service.onStartJob(params(1));
        // Returning true from onStopJob tells JobScheduler to reschedule the job. The stopped
        // download sets its row to "2" and shows the cancel toast.
        assertTrue(service.onStopJob(params(1)));
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("2", status("1"));
        assertEquals("sample.txt Downloading Cancelled sample.txt", ShadowToast.getTextOfLatestToast());
    }
}
