/*
 * Shows the single ongoing notification for one stored notification read from a JsonWrapper,
 * downloading its image first when an IMAGE url is present. The constructor copies the fields. It
 * then either starts the AsyncTask, where doInBackground fetches the bitmap and onPostExecute
 * calls showNotification, or calls showNotification directly with no image. showNotification saves
 * the shown ID to preferences so NotifyService can delete that row later, and wires the refresh
 * button to NotifyReceiver. Posting under NotifyService.defaultId makes each new notification
 * replace the previous one.
 */
package app.notify.work;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.db.NotifyDbHelper;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;

import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.utils.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mini.ucmini.privatebrowser.R;

import org.json.JSONException;

public class NotifyTask extends AsyncTask {

    /**
     * Copied from the JSON in the constructor and read later in showNotification.
     */
    public String postId, title, body, id, imageUrl;
    public Context context;
    /**
     * Opened in the constructor and closed at the end of showNotification after counting rows.
     */
    public NotifyDbHelper dbHelper;
    public Integer notiId;
    public Boolean alertOnce;

    public NotifyTask(Context context, JsonWrapper json) {
        this.context = context;
        dbHelper = new NotifyDbHelper(context);
        id = json.getString("ID");
        postId = json.getString("POST_ID");
        // Stays 0 when NOTI_ID is absent or getInt cannot convert it, since the JSONException is
        // caught.
        notiId = 0;
        try {
            if (json.json.has("NOTI_ID"))
                notiId = json.json.getInt("NOTI_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        title = json.getString("TITLE");
        body = json.getString("BODY");
        imageUrl = json.getString("IMAGE");

        // Defaults to alerting normally; only a caller such as NotifyService sets ALERT_ONCE to
        // true.
        alertOnce = false;
        try {
            if (json.json.has("ALERT_ONCE"))
                alertOnce = json.json.getBoolean("ALERT_ONCE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null or empty url skips the download, and the notification shows at once with the
        // fallback icon.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            execute();
        } else {
            showNotification(null);
        }
    }

    public final void showNotification(Bitmap bitmap) {

        PrefsHelper prefsHelper = MyApplication.getPrefsHelper();
        // commit() writes synchronously, so NotifyService can read this ID as soon as the refresh
        // button is pressed.
        prefsHelper.editor.putString("ID", id);
        prefsHelper.editor.commit();
        Intent intentReceiver = new Intent(context, NotifyReceiver.class);
        intentReceiver.putExtra("POST_ID", postId);
        intentReceiver.putExtra("NOTI_ID", notiId);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent whose
        // extras each new notification overwrites.
        PendingIntent pIntentReceiver = PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent clickIntent = new Intent(context, NewsDetails.class);
        if (postId.isEmpty()) clickIntent = new Intent(context, MainPage.class);
        clickIntent.putExtra("INTENT_FROM", "NOTI_BAR");
        clickIntent.putExtra("NOTI_TYPE_CLICK", "normal");
        clickIntent.putExtra("id", postId);
        clickIntent.putExtra("NOTI_ID", notiId);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Also request code 0, so every notification reuses one click PendingIntent, and tapping
        // opens the post that was shown last.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.customnotification);
        // The refresh button sends the broadcast to NotifyReceiver, which starts NotifyService to
        // delete this entry and show the next.
        contentViews.setOnClickPendingIntent(R.id.imageRefresh, pIntentReceiver);
        if (bitmap == null)
            contentViews.setImageViewResource(R.id.imageLeft, R.drawable.icon_uc);
        else
            contentViews.setImageViewBitmap(R.id.imageLeft, bitmap);
        contentViews.setTextViewText(R.id.title, title);
        contentViews.setTextViewText(R.id.text, body);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            // The channel name is the current title; re-creating channel "1" can update the name
            // shown in system settings.
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(body);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCustomContentView(contentViews);
            builder.setSmallIcon(R.drawable.ic_notifications);
            // True when replaced by NotifyService, so the swap does not sound or vibrate again
            // while the notification is still showing.
            builder.setOnlyAlertOnce(alertOnce);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setColor(ContextCompat.getColor(context, R.color.trans));
            builder.setAutoCancel(false);
        } else {
            builder = new NotificationCompat.Builder(context, (String) null);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCustomContentView(contentViews);
            builder.setOnlyAlertOnce(alertOnce);
            builder.setAutoCancel(false);
            builder.setColor(ContextCompat.getColor(context, R.color.trans));
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setSmallIcon(R.drawable.ic_notifications);
        }
        builder.setContentIntent(pendingIntent);

        // An ongoing notification cannot be swiped away; it goes only when NotifyService cancels
        // defaultId once the queue is empty.
        builder.setOngoing(true);

        int count = dbHelper.countNotifications();
        dbHelper.close();
        if (count > 0) {
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            builder.setNumber(count);
        }

        //Display notification
        notificationManager.notify(NotifyService.defaultId, builder.build());
    }

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The response code is only logged; for error statuses getInputStream throws, which
            // the catch turns into a null bitmap.
            int responseCode = connection.getResponseCode();
            Log.d("WebAppCODE", responseCode + "");
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // Runs on the main thread, where the RemoteViews and the notification are built.
        showNotification(bitmap);
    }
}
