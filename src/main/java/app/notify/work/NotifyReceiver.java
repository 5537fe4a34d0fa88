/*
 * Handles the notification's refresh button and starts NotifyService, which drops the shown
 * notification and shows the next stored one; the POST_ID extra is only logged.
 */
package app.notify.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WebApp", "NotificationReceiver : " + intent.getStringExtra("POST_ID"));
        Intent serviceIntent = new Intent(context, NotifyService.class);   // service intent
        context.startService(serviceIntent);
    }
}
