/*
 * Reports a finished download job: it toasts the bold file name followed by the shared
 * DownloadJobService.downloadResult text, then sends the service's download broadcast. It calls
 * jobFinished only when the result reads "Downloaded".
 */
package app.notify.work;

import android.app.job.JobParameters;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.synovan.ind.services.DownloadJobService;

public class JobFinishTask implements Runnable {

    public final JobParameters jobParams;
    public final DownloadJobService service;

    public JobFinishTask(DownloadJobService service, JobParameters jobParams) {
        this.service = service;
        this.jobParams = jobParams;
    }

    @Override
    public void run() {
        Toast.makeText(service.getApplicationContext(), Html.fromHtml("<b>" + jobParams.getExtras().getString("FILE_NAME") + "</b> " + DownloadJobService.downloadResult), Toast.LENGTH_LONG).show();
        service.sendDownloadBroadcast();
        if (DownloadJobService.downloadResult.equalsIgnoreCase("Downloaded")) {
            Log.d("WebApp", "JOBjobFinished");
            // false asks the scheduler not to reschedule the job.
            service.jobFinished(jobParams, false);
        }
    }
}
