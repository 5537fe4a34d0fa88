/*
 * Receives push messages and turns each one that is complete enough into a stored and displayed
 * notification. Values from the notification payload are read first. Values under the same data
 * keys then override them, and fallbacks apply only when a notification payload exists. A message
 * with an id, type, title and body is written as a row to the NOTIFY table. Its details and the
 * new row id then go to ImageNotifyTask or NotifyTask.
 */
package com.synovan.ind.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notify.work.ImageNotifyTask;
import app.notify.work.NotifyTask;
import app.news.util.JsonWrapper;
import app.db.NotifyDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Every field is overwritten by each onMessageReceived call, so all of them reflect only the
     * latest message.
     */
    public String notiId = "";
    public String notiType;

    public String title = "";
    public String body = "";
    public String imageUrl = "";
    public String postId = "";

    public MyFirebaseMessagingService()
    {
        notiType = "normal";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("WebApp", remoteMessage.toString());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null)
        {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            Uri image = remoteMessage.getNotification().getImageUrl();
            imageUrl = image != null ? image.toString() : "";
        }

        Map<String, String> data = remoteMessage.getData();


        // For a notification message, a missing n_id becomes "0" and n_type becomes "normal", so a
        // plain title-and-body message still passes the check below. A data-only message without
        // these keys gets "" and is dropped.
        notiId = getParam(data, "n_id", notification != null ? "0" : "");
        notiType = getParam(data, "n_type", notification != null ? "normal" : "");
        title = getParam(data, "title", notification != null ? title : "");
        body = getParam(data, "body", notification != null ? body : "");
        imageUrl = getParam(data, "image", notification != null ? imageUrl : "");
        // The post id comes only from the data payload and is "" when absent.
        postId = getParam(data, "post_id");

        // Image and post id are optional; the other four values must be non-empty.
        if (!notiId.isEmpty() && !notiType.isEmpty() && !title.isEmpty() && !body.isEmpty())
        {
            JsonWrapper notificationDetails = new JsonWrapper();
            /**set full details of notification**/
            notificationDetails.put("POST_ID", postId);
            notificationDetails.put("NOTI_ID", notiId);
            notificationDetails.put("TITLE", title);
            notificationDetails.put("BODY", body);
            notificationDetails.put("IMAGE", imageUrl);
            // Formats the device's local time, down to seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            notificationDetails.put("TIMESTAMP", currentDateandTime);

            /** take details to database**/
            NotifyDbHelper dbHelper = new NotifyDbHelper(getApplicationContext());
            ContentValues values = new ContentValues();
            try
            {
                // Every key put above becomes a column value, copied as a string.
                Iterator<String> keys = notificationDetails.json.keys();
                while (keys.hasNext())
                {
                    String currentKey = keys.next();
                    values.put(currentKey, notificationDetails.json.getString(currentKey));
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Insert the new row, returning the primary key value of the new row
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, and that value is still passed on as ID
            // below.
            Long newRowId = db.insert("NOTIFY", null, values);
            Log.d("WebAppDB", "LAST ID : " + newRowId);
            dbHelper.close();
            // ID and ALERT_ONCE are added after the insert, so they are not written as columns.
            notificationDetails.put("ID", newRowId.longValue());
            notificationDetails.put("ALERT_ONCE", false);


            // The image route needs type "image", in any case, and a non-empty post id; an image
            // message without a post id goes to NotifyTask.
            if (notiType.equalsIgnoreCase("image") && !postId.isEmpty())
                new ImageNotifyTask(this, notificationDetails);
            else
                new NotifyTask(getApplicationContext(), notificationDetails);
        }


        Log.d("WebAppNOTI", "TYPE : " + notiType +
                "\nNOTI ID : " + notiId +
                "\nPOST ID : " + postId +
                "\nTITLE : " + title +
                "\nBODY : " + body +
                "\nIMAGE : " + imageUrl);
    }


    /**
     * A missing key yields "", because the fallback here is "".
     */
    public final String getParam(Map<String, String> data, String key)
    {
        return getParam(data, key, "");
    }

    /** The data's value of the key, else the fallback (a notification message's own field), else "". */
    public final String getParam(Map<String, String> data, String key, String fallback)
    {
        return data.get(key) != null ? data.get(key) : fallback != null ? fallback : "";
    }

}
