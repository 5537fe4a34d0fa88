package app.ui;

import android.os.PersistableBundle;
import android.view.View;

import app.notify.data.NotifyRecord;
import app.news.util.StorageUtils;
import app.common.text.util.StringUtils;
import app.push.DialogHelper;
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
            File file = new File(StorageUtils.downloadPath + item.name);
            if (file.exists()) {
                file.delete();
            }
            activity.dbHelper.updateStatus(item.postId, 1);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("FILE_URL", item.payload);
            bundle.putString("FILE_NAME", item.name);
            bundle.putString("DOWNLOAD_ID", item.postId);
            DownloadJobService.cancelJob(activity.context, Integer.valueOf(item.postId));
            DownloadJobService.scheduleJob(activity.context, bundle);
            DialogHelper.showToast(activity.context, StringUtils.builder("Downloading Start").append(item.name).toString());
            holder.statusView.setText("Pending");
        }
    }
}
