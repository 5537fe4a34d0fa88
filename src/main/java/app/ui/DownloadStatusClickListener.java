/*
 * Restarts a download from its row: the partial file named by item.body is deleted, the row's
 * status in the database is reset to 0, any job queued under the post id is cancelled, and a new
 * DownloadJobService job is scheduled with the URL, file name and id. Any action other than "2"
 * makes the click do nothing.
 */
package app.ui;

import android.os.PersistableBundle;
import android.view.View;

import app.notify.data.NotifyRecord;
import app.news.util.StorageUtils;
import app.common.text.util.StringUtils;
import app.common.DialogHelper;
import com.synovan.ind.activity.AllListActivity;
import com.synovan.ind.services.DownloadJobService;

import java.io.File;

public class DownloadStatusClickListener implements View.OnClickListener {

    public final AllListActivity.AllListAdapter.DownloadViewHolder holder;
    public final String action;
    public final NotifyRecord item;

    public DownloadStatusClickListener(AllListActivity.AllListAdapter.DownloadViewHolder holder, String action, NotifyRecord item) {
        this.holder = holder;
        this.action = action;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // action "2": discard the partial file and restart the download
        if (this.action.equals("2")) {
            AllListActivity activity = holder.adapter.activity;
            // item.body holds the file name and is appended directly after StorageUtils.appDir.
            File file = new File(StorageUtils.appDir + item.body);
            if (file.exists()) {
                file.delete();
            }
            activity.dbHelper.updateDownloadStatus(item.postId, 0);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("FILE_URL", item.payload);
            bundle.putString("FILE_NAME", item.body);
            bundle.putString("DOWNLOAD_ID", item.postId);
            // postId must parse as an int or Integer.valueOf throws NumberFormatException;
            // cancelling before scheduling keeps an older job for this id from running beside the
            // new one.
            DownloadJobService.cancelJob(activity.self, Integer.valueOf(item.postId));
            DownloadJobService.scheduleJob(activity.self, bundle);
            DialogHelper.showToast(activity.self, StringUtils.builder("Downloading Start").append(item.body).toString());
            // Only the visible label changes here; the list is not reloaded.
            holder.statusView.setText("Pending");
        }
    }
}
