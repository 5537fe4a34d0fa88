/*
 * Deletes a download entirely once write-storage permission is held. Without permission it
 * requests it, shows a toast and stops, so the user must click again. With permission it removes
 * the file under StorageUtils.appDir, the preference holding its byte count, the DOWNLOAD_TABLE
 * row matching the post id and the scheduled job, then reloads the list.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.notify.data.NotifyRecord;
import app.news.util.PrefsHelper;
import app.news.util.StorageUtils;
import app.common.text.util.StringUtils;
import app.common.DialogHelper;
import com.synovan.ind.activity.AllListActivity;
import com.synovan.ind.services.DownloadJobService;

import java.io.File;

public class ItemMenuClickListener implements View.OnClickListener {

    public final AllListActivity.AllListAdapter.DownloadViewHolder holder;
    public final String fileName;
    /**
     * Used only to build the preference key for the stored byte count, not the file path.
     */
    public final String fileKey;
    public final NotifyRecord item;

    public ItemMenuClickListener(AllListActivity.AllListAdapter.DownloadViewHolder holder, String fileName, String fileKey, NotifyRecord item) {
        this.holder = holder;
        this.fileName = fileName;
        this.fileKey = fileKey;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (ContextCompat.checkSelfPermission(holder.adapter.activity.self, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AllListActivity activity = holder.adapter.activity;
            ActivityCompat.requestPermissions(activity.self, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.requestCode);
            DialogHelper.showToast(holder.adapter.activity.self, "Please grant  WRITE_EXTERNAL_STORAGE permission & try again!");
        } else {
            // removes the file, its stored byte count, its database row and its job
            File file = new File(StringUtils.appendToString(new StringBuilder(), StorageUtils.appDir, fileName));
            // The result of delete is ignored, so the cleanup below runs even if the file stays.
            if (file.exists()) {
                file.delete();
            }
            PrefsHelper prefs = holder.adapter.activity.prefs;
            // For example, fileKey "42" gives the key "DOWNLOADS_BYTES_42".
            String key = StringUtils.concat("DOWNLOADS_BYTES_", fileKey);
            prefs.editor.remove(key);
            prefs.editor.commit();
            SQLiteOpenHelper dbHelper = holder.adapter.activity.dbHelper;
            String id = item.postId;
            // The id is passed as a bound argument rather than spliced into the SQL.
            dbHelper.getWritableDatabase().execSQL("DELETE  FROM DOWNLOAD_TABLE WHERE ID = ?", new Object[]{id});
            // postId must parse as an int, or Integer.valueOf throws NumberFormatException after
            // the row is already gone.
            DownloadJobService.cancelJob(holder.adapter.activity.self, Integer.valueOf(item.postId));
            // Reloading makes the deleted row disappear from the list.
            holder.adapter.activity.loadItems();
        }
    }
}
