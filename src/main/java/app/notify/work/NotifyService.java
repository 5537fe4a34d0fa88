/*
 * Advances the stored-notification queue each time it is started. It deletes the row whose ID
 * NotifyTask saved in preferences, then reads the next stored notification. If one is found,
 * NotifyTask shows it as a quiet replacement; if none remain, the ongoing notification is
 * cancelled and a toast is shown. All work happens synchronously in onStartCommand, after which
 * the service stops itself.
 */
package app.notify.work;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import app.db.NotifyDbHelper;
import app.news.util.JsonWrapper;

import com.synovan.ind.utils.MyApplication;

import org.json.JSONArray;

public class NotifyService extends Service {

    /**
     * Notification id shared with NotifyTask, so every queued notification replaces the same shade
     * entry, and cancelling it here clears it.
     */
    public static final int defaultId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WebApp", NotifyService.class.getName() + " onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ID of the notification currently shown, written by NotifyTask.showNotification; an empty
        // default when nothing was saved.
        String id = MyApplication.getPrefsHelper().prefs.getString("ID", "");

        NotifyDbHelper dbHelper = new NotifyDbHelper(NotifyService.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE  FROM NOTIFY WHERE ID = ?", new Object[]{id});
        Log.d("WebAppDB", " Deleted : " + id);

        JSONArray results = dbHelper.queryNotifications("1");
        dbHelper.close();
        if (results.length() > 0) {
            JsonWrapper jsonWrapper = new JsonWrapper(results, 0);
            // Marks the replacement so it updates the existing notification without sounding or
            // vibrating again.
            jsonWrapper.put("ALERT_ONCE", true);
            new NotifyTask(NotifyService.this, jsonWrapper);
        } else {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(defaultId);

            Toast.makeText(NotifyService.this, Html.fromHtml("<b>No more Notifications!</b>"), Toast.LENGTH_LONG).show();

        }

        // stopSelf(startId) stops only if no newer start request has arrived; START_NOT_STICKY
        // means no restart if the process is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("WebApp", NotifyService.class.getName() + " onDestroy");
    }
}
