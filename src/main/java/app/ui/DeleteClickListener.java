/*
 * Opens a downloaded file in another app when its row is clicked. A row whose imageUrl is not "1"
 * only gets a non-cancelable dialog saying the download is unfinished. Otherwise write-storage
 * permission is checked, the path is built from StorageUtils.appDir and fileName, and an existing
 * file is sent out as an ACTION_VIEW intent with a FileProvider URI and a MIME type guessed from
 * the path. The unfinished and missing-file cases fill the context, cancelable and message locals
 * and share one dialog call at the end, while launch failures end in a toast instead.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.notify.data.NotifyRecord;
import app.news.util.StorageUtils;
import app.common.text.util.StringUtils;
import app.common.DialogHelper;
import com.synovan.ind.activity.AllListActivity;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    public final AllListActivity.AllListAdapter.DownloadViewHolder holder;
    /**
     * Name relative to StorageUtils.appDir; it is appended right after that directory string with
     * no separator inserted.
     */
    public final String fileName;
    public final NotifyRecord item;

    public DeleteClickListener(AllListActivity.AllListAdapter.DownloadViewHolder holder, NotifyRecord item, String fileName) {
        this.holder = holder;
        this.item = item;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(View v) {
        Activity context;
        Boolean cancelable;
        String message;
        // imageUrl must be non-null, since equals is called on it; only the exact string "1" lets
        // the file be opened.
        if (!item.imageUrl.equals("1")) {
            context = holder.adapter.activity.self;
            cancelable = Boolean.FALSE;
            message = "File is't completely downloaded!";
        } else {
            if (ContextCompat.checkSelfPermission(holder.adapter.activity.self, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AllListActivity activity = holder.adapter.activity;
                // The request is asynchronous and this click returns right after it, so nothing is
                // opened even once permission is granted; the user has to click again.
                ActivityCompat.requestPermissions(activity.self, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.requestCode);
                DialogHelper.showToast(holder.adapter.activity.self, "Please grant  WRITE_EXTERNAL_STORAGE permission & try again!");
                return;
            }
            File file = new File(StringUtils.appendToString(new StringBuilder(), StorageUtils.appDir, fileName));
            boolean exists = file.exists();
            AllListActivity activity = holder.adapter.activity;
            if (exists) {
                Activity toastContext;
                String toastText;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority must match a FileProvider declared for this app, and the file
                    // must lie under one of its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException, which the generic catch below turns into a toast.
                    Uri uri = FileProvider.getUriForFile(activity.self, "com.uc_browser.ind.fileprovider", file);
                    // setFlags replaces every flag, so it has to come before the addFlags call
                    // further down, which keeps this read grant.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // MIME type picked from the file extension
                    String type;
                    // These are substring matches on the whole path and the first match wins:
                    // "notes.txt.zip" meets ".zip" before ".txt" and becomes application/zip, and
                    // "report.docx" is caught by the ".doc" test.
                    if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                        type = "application/msword";
                    } else if (file.toString().contains(".pdf")) {
                        type = "application/pdf";
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                        type = "application/vnd.ms-powerpoint";
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                        type = "application/vnd.ms-excel";
                    } else if (file.toString().contains(".zip")) {
                        type = "application/zip";
                    } else if (file.toString().contains(".rar")) {
                        type = "application/x-rar-compressed";
                    } else if (file.toString().contains(".rtf")) {
                        type = "application/rtf";
                    } else if (file.toString().contains(".wav")) {
                        type = "audio/x-wav";
                    } else if (file.toString().contains(".mp3")) {
                        type = "audio/mpeg";
                    } else if (file.toString().contains(".gif")) {
                        type = "image/gif";
                    } else if (file.toString().contains(".jpg")
                            || file.toString().contains(".jpeg")) {
                        type = "image/jpeg";
                    } else if (file.toString().contains(".png")) {
                        type = "image/png";
                    } else if (file.toString().contains(".txt")) {
                        type = "text/plain";
                    } else if (file.toString().contains(".3gp")
                            || file.toString().contains(".mpg")
                            || file.toString().contains(".mpeg")
                            || file.toString().contains(".mpe")
                            || file.toString().contains(".mp4")
                            || file.toString().contains(".avi")) {
                        // A wildcard subtype lets any video viewer answer the intent.
                        type = "video/*";
                    } else {
                        type = "*/*";
                    }
                    intent.setDataAndType(uri, type);
                    // Added rather than set, so the read-URI grant from setFlags survives.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    toastContext = activity.self;
                    toastText = "No application found which can open the file";
                } catch (Exception e) {
                    toastContext = activity.self;
                    toastText = e.getLocalizedMessage();
                }
                // Both catches end here, and the return skips the dialog at the end of the method.
                Toast.makeText(toastContext, toastText, Toast.LENGTH_LONG).show();
                return;
            }
            // The file is absent from storage, so the shared dialog reports that instead of
            // opening anything.
            context = activity.self;
            cancelable = Boolean.FALSE;
            message = "This file is not exits in storage!";
        }
        DialogHelper.showMessageDialog(context, message, cancelable);
    }
}
