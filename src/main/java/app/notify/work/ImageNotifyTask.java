/*
 * Fetches an image on a background thread, then posts an expanded custom notification that shows
 * it with a title, all read from one JsonWrapper. The download reads the "IMAGE" field, and any
 * failure falls back to the bundled icon_uc drawable. The notification's id comes from "NOTI_ID",
 * so later posts with the same id replace it. Its tap target is the news details screen for
 * "POST_ID", or the main page when that id is empty. The number of stored notifications becomes
 * the badge count.
 */
package app.notify.work;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.db.NotifyDbHelper;
import app.news.util.JsonWrapper;

import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.NewsDetails;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mini.ucmini.privatebrowser.R;

public class ImageNotifyTask extends AsyncTask {

    public Context context;
    public JsonWrapper jsonWrapper;

    /**
     * execute() runs inside the constructor, so creating the object starts the download at once
     * and callers never call execute themselves; per AsyncTask rules this must happen on the main
     * thread.
     */
    public ImageNotifyTask(Context context, JsonWrapper jsonWrapper) {
        this.context = context;
        this.jsonWrapper = jsonWrapper;
        execute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(jsonWrapper.getString("IMAGE"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_uc);
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Object result) {
        // The bitmap returned by doInBackground, delivered on the main thread; it may be null.
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String postId = jsonWrapper.getString("POST_ID");
        // A NOTI_ID value that is not a plain integer throws NumberFormatException here, on the
        // main thread, and nothing is posted.
        Integer notiId = Integer.parseInt(jsonWrapper.getString("NOTI_ID"));
        String title = jsonWrapper.getString("TITLE");

        Intent clickIntent = new Intent(context, NewsDetails.class);
        // The extras below are attached to whichever activity target is chosen, including the
        // empty post id.
        if (postId.isEmpty()) clickIntent = new Intent(context, MainPage.class);
        clickIntent.putExtra("INTENT_FROM", "NOTI_BAR");
        clickIntent.putExtra("id", postId);
        clickIntent.putExtra("NOTI_ID", notiId);
        clickIntent.putExtra("NOTI_TYPE_CLICK", "image");
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using notiId as the request code keeps a separate PendingIntent per notification id, so
        // FLAG_UPDATE_CURRENT only overwrites extras for the same id, and FLAG_ONE_SHOT lets it
        // fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_image);
        contentViews.setOnClickPendingIntent(R.id.image, pendingIntent);
        // Covers the case where decodeStream returned null rather than throwing.
        if (bitmap == null)
            contentViews.setImageViewResource(R.id.image, R.drawable.icon_uc);
        else
            contentViews.setImageViewBitmap(R.id.image, bitmap);
        contentViews.setTextViewText(R.id.title, title);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Channels exist only from Android O; re-creating channel "0" on every post is allowed and
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "0";
            NotificationChannel channel = new NotificationChannel(channelId, "title", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(title);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_notifications);
            builder.setCustomBigContentView(contentViews);
            builder.setSound(alarmSound);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setColor(ContextCompat.getColor(context, R.color.trans));
        } else {
            // Pre-O builders take no channel, so null is passed.
            builder = new NotificationCompat.Builder(context, (String) null);
            builder.setCustomBigContentView(contentViews);
            builder.setColor(ContextCompat.getColor(context, R.color.trans));
            builder.setSound(alarmSound);
            builder.setSmallIcon(R.drawable.ic_notifications);
        }
        builder.setContentIntent(pendingIntent);

        // The notification stays in the shade after being tapped.
        builder.setAutoCancel(false);

        NotifyDbHelper dbHelper = new NotifyDbHelper(context);
        int count = dbHelper.countNotifications();
        dbHelper.close();
        // A zero count leaves the badge number unset; for example, 3 stored rows show 3.
        if (count > 0) {
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            builder.setNumber(count);
        }

        //Display notification
        notificationManager.notify(notiId, builder.build());
    }
}
