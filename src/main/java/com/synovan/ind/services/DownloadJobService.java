/*
 * Schedules file downloads as JobScheduler jobs and runs each one on a background task.
 * scheduleJob uses the numeric DOWNLOAD_ID as the job id and stores the URL, name and id as
 * persisted extras. onStartJob copies those extras into static fields, and a new DownloadTask
 * snapshots them right away. The task posts an ongoing notification and streams the HTTP body into
 * a file under StorageUtils.appDir. For each chunk it records bytes, progress and a local
 * broadcast, and onPostExecute stores status 1 or 2 and hands the job parameters to JobFinishTask.
 * onStopJob only adds the job id to the cancelled set, which the copy loop checks on every chunk.
 */
package com.synovan.ind.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synovan.ind.activity.AllListActivity;
import com.synovan.ind.utils.MyApplication;

import app.news.util.PrefsHelper;
import app.news.util.StorageUtils;
import app.db.NotifyDbHelper;
import app.notify.work.JobFinishTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mini.ucmini.privatebrowser.R;

public class DownloadJobService extends JobService
{
    /**
     * Static fields shared by every instance: each onStartJob overwrites them, and
     * sendDownloadBroadcast reads them.
     */
    public static String downloadId;
    public static String fileUrl;
    public static String fileName;
    /**
     * Set only in onPostExecute, so progress broadcasts carry the result of whichever download
     * finished last, or "" before any has finished.
     */
    public static String downloadResult = "";

    /**
     * downloadProgress is a percentage from 0 to 100 and is shared by every task of this service
     * instance.
     */
    public Integer jobId, downloadProgress = 0;
    public NotificationManager notificationManager;
    // ids of the jobs the system stopped
    public Set<Integer> cancelled = ConcurrentHashMap.newKeySet();
    public PrefsHelper prefs = MyApplication.getPrefsHelper();
    public Context appContext;
    public NotifyDbHelper dbHelper;

    @Override
    public void onCreate()
    {
        super.onCreate();

        appContext = getApplicationContext();
        dbHelper   = new NotifyDbHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("WebApp", "JOBonStartCommand");
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        Log.d("WebApp", "JOBonStartJob");
        //Get bundle of extras data
        PersistableBundle data = jobParameters.getExtras();
        fileUrl = data.getString("FILE_URL");
        fileName = data.getString("FILE_NAME");
        downloadId = data.getString("DOWNLOAD_ID");
        // DOWNLOAD_ID must be a decimal string, e.g. "42" gives 42; it is the same number
        // scheduleJob used as the job id, so it matches getJobId in onStopJob.
        jobId = Integer.valueOf(downloadId);
        // Clears a stop mark left by an earlier run of the same id, so a rescheduled download is
        // not aborted at its first chunk.
        cancelled.remove(jobId);

        new DownloadTask(jobParameters).execute();
        // Returning true tells JobScheduler the work goes on asynchronously; the task keeps these
        // params and passes them to JobFinishTask when it ends.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        Log.d("WebApp", "JOBonStopJob");
        // The running task notices the mark at its next chunk; returning true asks JobScheduler to
        // reschedule the job.
        cancelled.add(jobParameters.getJobId());
        return true;
    }

    /**
     * The AsyncTask parameter and progress types are unused; doInBackground always returns a
     * String.
     */
    public class DownloadTask extends AsyncTask<String, Object, Object>
    {

        public JobParameters params;
        // this job's own download: the next job's onStartJob overwrites the service's
        public final String fileUrl = DownloadJobService.fileUrl, fileName = DownloadJobService.fileName, downloadId = DownloadJobService.downloadId;
        public final Integer jobId = DownloadJobService.this.jobId;
        public NotificationCompat.Builder notificationBuilder;

        public DownloadTask(JobParameters params)
        {
            this.params = params;
        }

        @Override
        public Object doInBackground(String... strings)
        {
            //Intent to open from notification
            Intent notificationIntent = new Intent(DownloadJobService.this, AllListActivity.class);
            //To prevent restarting of activity
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            notificationIntent.putExtra("VIEW_TYPE", 2);

            // Using jobId as the request code keeps each download's pending intent distinct, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            final PendingIntent pendingIntent = PendingIntent.getActivity(DownloadJobService.this, jobId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Stored on the service so onPostExecute can post the final state through it.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creates one channel per download, with jobId as its id and the file name as its
                // name; low importance and no sound keep the updates quiet.
                final NotificationChannel defaultChannel = new NotificationChannel(String.valueOf(jobId), fileName, NotificationManager.IMPORTANCE_LOW);
                defaultChannel.setName(fileName);
                defaultChannel.setDescription("Downloading . . . .");
                defaultChannel.setSound(null, null);
                defaultChannel.enableLights(false);
                defaultChannel.setLightColor(Color.BLUE);
                defaultChannel.enableVibration(false);
                notificationManager.createNotificationChannel(defaultChannel);
                notificationBuilder = new NotificationCompat.Builder(DownloadJobService.this, defaultChannel.getId());

                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setSmallIcon(R.drawable.ic_notifications);
                notificationBuilder.setContentText("Downloading . . . .");
                notificationBuilder.setColor(ContextCompat.getColor(DownloadJobService.this, R.color.trans));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(false);

            }
            else
            {
                // Before Android O there are no notification channels, so no channel id is given.
                notificationBuilder = new NotificationCompat.Builder(DownloadJobService.this, (String) null);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setContentText("Downloading . . . .");
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setColor(ContextCompat.getColor(DownloadJobService.this, R.color.trans));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setSmallIcon(R.drawable.ic_notifications);

            }

            // jobId is the notification id, so every later notify call for this job replaces this
            // notification instead of adding a new one.
            notificationManager.notify(jobId, notificationBuilder.build());


            HttpURLConnection connection = null;
            int fileLength;
            try
            {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    // Any status other than 200 ends the task with this message, which
                    // onPostExecute records as a failure.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // This is -1 when the server sends no length; the progress block below is then
                // skipped and only the bytes are written.
                fileLength = connection.getContentLength();

                InputStream input = null;
                FileOutputStream output = null;
                try
                {
                    input = connection.getInputStream();

                    File dir = new File(StorageUtils.appDir);
                    if (!dir.isDirectory())
                    {
                        dir.mkdirs();
                    }

                    File file = new File(dir, fileName);
                    // Rejects names whose canonical path leaves the directory, such as "../x".
                    if (!isInsideDir(dir, file))
                    {
                        return ("Download Exception Invalid file name " + fileName);
                    }

                    output = new FileOutputStream(file);


                    // Reads in chunks of 102400 bytes.
                    byte[] data = new byte[1024 * 100];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1)
                    {
                        // Checked before each write, so a stop leaves a partial file; the streams
                        // and connection are closed here and the result marks a failure.
                        if (cancelled.contains(jobId))
                        {
                            output.close();
                            input.close();
                            connection.disconnect();
                            return ("Downloading Cancelled " + fileName);
                        }
                        total += count;

                        if (fileLength > 0)
                        {
                            // Records the bytes received so far under a key per download,
                            // committing synchronously on every chunk.
                            prefs.editor.putLong("DOWNLOADS_BYTES_" + downloadId, total);
                            prefs.editor.commit();

                            // The product is computed as a long before dividing, e.g. 51200 of
                            // 204800 bytes gives 5120000 / 204800 = 25.
                            downloadProgress = (int) (total * 100 / fileLength);
                            notificationBuilder.setProgress(100, downloadProgress, false);

                            notificationManager.notify(jobId, notificationBuilder.build());

                            Log.d("WebApp", "DOWNLOADING . . ." + downloadProgress + "% SIZE " + total + "/" + fileLength);
                            sendDownloadBroadcast();
                        }
                        output.write(data, 0, count);
                    }
                    // Stays "Downloaded" only if both streams close without an IOException.
                    String result = "Downloaded";
                    try
                    {
                        output.close();
                        input.close();
                    }
                    catch (IOException e)
                    {
                        result = "Download IOException" + e.getLocalizedMessage();
                    }
                    return result;
                }
                catch (Exception e)
                {
                    return ("Download Exception " + e.getLocalizedMessage());
                }
                finally
                {

                    // Runs after every return above, including the invalid-name one; errors from
                    // closing are ignored.
                    try
                    {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
            catch (Exception e)
            {
                return ("Download Exception " + e.getLocalizedMessage());
            }
            finally
            {
                // Also runs after the non-200 return, so the connection is released on every path.
                if (connection != null) connection.disconnect();
            }

        }

        @Override
        public void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            // The cast holds because every return in doInBackground yields a String.
            String resultStr = (String) result;
            downloadResult = resultStr;
            // Only the exact word "Downloaded", in any case, counts as success; cancellations and
            // every error message map to status 2.
            if (resultStr.equalsIgnoreCase("Downloaded"))
            {
                dbHelper.updateDownloadStatus(downloadId, 1);
                notificationBuilder.setContentText("Downloading completed ");
            }
            else
            {
                notificationBuilder.setContentText("Downloading Failed ");
                dbHelper.updateDownloadStatus(downloadId, 2);
            }

            // A maximum of 0 removes the progress bar from the final notification.
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(jobId, notificationBuilder.build());
            Log.d("WebApp", "DOWNLOADING_RESULT : " + downloadResult);

            // Posting defers JobFinishTask until after onPostExecute returns on the main thread.
            new Handler(Looper.getMainLooper()).post(new JobFinishTask(DownloadJobService.this, params));

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that
     * "/d/app2/f" does not pass as inside "/d/app".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Reads the service's static fields, so its URL, name and id are those of the most recently
     * started job, not the task's snapshot.
     */
    public final void sendDownloadBroadcast()
    {
        Intent intent = new Intent("com.new_browser.service.receiver");
        intent.putExtra("FILE_URL", fileUrl);
        intent.putExtra("DOWNLOADING_PROGRESS", downloadProgress);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("DOWNLOADING_RESULT", downloadResult);
        intent.putExtra("DOWNLOAD_ID", downloadId);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public static void scheduleJob(Context context, PersistableBundle bundle)
    {
        // Throws NumberFormatException if DOWNLOAD_ID is missing or not numeric.
        Integer id = Integer.valueOf(bundle.getString("DOWNLOAD_ID"));

        // An id that is already pending is not scheduled again.
        if (!isJobPending(context, id))
        {
            ComponentName serviceComponent = new ComponentName(context, DownloadJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(id, serviceComponent);
            builder.setRequiresCharging(false);
            builder.setMinimumLatency(1 * 1000);
            builder.setOverrideDeadline(1);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setExtras(bundle);
            // A persisted job is kept across device reboots.
            builder.setPersisted(true);
            JobInfo job = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(job);
            int result = jobScheduler.schedule(job);
            Log.d("WebApp", result == JobScheduler.RESULT_SUCCESS ? "Job Scheduled" : "Job Scheduling Failed");
        }
    }

    public static void cancelJob(Context context, Integer jobId)
    {
        // Only an id that is still pending is cancelled; otherwise nothing happens.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);

        if (isJobPending(context, jobId))
        {
            jobScheduler.cancel(jobId);
            Log.d("WebApp", "Job Schedule Cancelled - " + jobId);
        }
    }

    public static boolean isJobPending(Context context, Integer id)
    {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();

        boolean pending = false;
        for (JobInfo thisJob : allPendingJobs)
        {
            // The Integer id is unboxed for this comparison and is checked against every pending
            // job until one matches.
            if (thisJob.getId() == id)
            {
                pending = true;
                break;
            }
        }

        Log.d("WebApp", pending ? "Job Scheduled Running - " + id : "Job Schedule Already Cancelled - " + id);
        return pending;
    }

}
