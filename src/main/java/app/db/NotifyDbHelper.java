/*
 * Creates and queries the app's SQLite database, which holds history, tabs, downloads, bookmarks
 * and a NOTIFY table of stored notifications. SQLiteOpenHelper calls onCreate the first time the
 * file is opened, and onUpgrade when DATABASE_VERSION rises above the stored version. The helper
 * methods below each open the database through getWritableDatabase. Notification rows are read
 * back newest first as a JSONArray of string fields.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "my_browser.db";
    /**
     * The version is read when a helper is constructed. Raising it makes the next open run
     * onUpgrade, which wipes every table.
     */
    public static Integer DATABASE_VERSION = 1;

    public NotifyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TIMESTAMP defaults to the device's local time at insert, in all five tables.
        String createHistoryTable = "CREATE TABLE IF NOT EXISTS HISTORY_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT DEFAULT '',URL TEXT DEFAULT '',TIMESTAMP  DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(createHistoryTable);

        String createTabsTable = "CREATE TABLE IF NOT EXISTS TABS_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT DEFAULT '',URL TEXT DEFAULT '',IMAGE TEXT DEFAULT '',TIMESTAMP  DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(createTabsTable);

        // STATUS has text affinity and defaults to '0'. The int that updateDownloadStatus writes
        // is stored as text under SQLite's affinity rules.
        String createDownloadTable = "CREATE TABLE IF NOT EXISTS DOWNLOAD_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME VARCHAR(1000) DEFAULT '',URL TEXT DEFAULT '',IMAGE TEXT DEFAULT '',FILE_LENGHT LONG DEFAULT 0,MIME_TYPE VARCHAR(200) DEFAULT '',STATUS VARCHAR(2) DEFAULT '0',TIMESTAMP  DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(createDownloadTable);

        String createBookmarkTable = "CREATE TABLE IF NOT EXISTS BOOKMARK_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT DEFAULT '',URL TEXT DEFAULT '',TIMESTAMP  DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(createBookmarkTable);

        // NOTIFY's schema comes from the createTableSql field. Its initializer runs during
        // construction, before SQLiteOpenHelper first opens the file and calls onCreate.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops all five tables, losing their rows, then onCreate rebuilds them
        // empty.
        db.execSQL("DROP TABLE IF EXISTS HISTORY_TABLE");
        db.execSQL("DROP TABLE IF EXISTS TABS_TABLE");
        db.execSQL("DROP TABLE IF EXISTS DOWNLOAD_TABLE");
        db.execSQL("DROP TABLE IF EXISTS BOOKMARK_TABLE");
        db.execSQL("DROP TABLE IF EXISTS NOTIFY");
        onCreate(db);
    }

    /**
     * Sets STATUS on the download row whose ID equals id. An unmatched id changes nothing, and the
     * affected row count is discarded.
     */
    public void updateDownloadStatus(String id,int status)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("STATUS",status);
        sqLiteDatabase.update("DOWNLOAD_TABLE",contentValues,"ID = ?",new String[]{id});
    }

    public String createTableSql = "CREATE TABLE IF NOT EXISTS NOTIFY(ID INTEGER PRIMARY KEY AUTOINCREMENT,POST_ID VARCHAR(100) DEFAULT '0',NOTI_ID VARCHAR(100) DEFAULT '0',TITLE TEXT DEFAULT '',BODY TEXT DEFAULT '',IMAGE VARCHAR(1000) DEFAULT '0',TIMESTAMP  DATETIME DEFAULT (datetime('now','localtime')))";

    /**
     * COUNT always yields one row, so counter takes the query value; an empty table gives 0.
     */
    public Integer countNotifications() {
        String countSql = "SELECT  COUNT(ID) AS count FROM NOTIFY";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(countSql, null);
        Integer counter = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            counter = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return counter;
    }

    /**
     * The argument becomes the LIMIT text. "10" returns the ten highest IDs, and "20,10" skips
     * twenty and returns the next ten, since SQLite reads LIMIT a,b as offset a, count b.
     */
    public JSONArray queryNotifications(String offset) {
        JSONArray jsArray = new JSONArray();
        String querySql = "SELECT * FROM NOTIFY ORDER BY ID DESC LIMIT  " + offset;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(querySql, null);
        // On an empty result isAfterLast is already true, so the loop never runs and an empty
        // array is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject jsonObject = new JSONObject();
            // Each column is read as a string, so ID comes back as text. A JSONException from any
            // put is only printed, and the object keeps its other keys.
            String ID = cursor.getString(cursor.getColumnIndex("ID"));
            try {
                jsonObject.put("ID", ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String POST_ID = cursor.getString(cursor.getColumnIndex("POST_ID"));
            try {
                jsonObject.put("POST_ID", POST_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String NOTI_ID = cursor.getString(cursor.getColumnIndex("NOTI_ID"));
            try {
                jsonObject.put("NOTI_ID", NOTI_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String TITLE = cursor.getString(cursor.getColumnIndex("TITLE"));
            try {
                jsonObject.put("TITLE", TITLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String BODY = cursor.getString(cursor.getColumnIndex("BODY"));
            try {
                jsonObject.put("BODY", BODY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String IMAGE = cursor.getString(cursor.getColumnIndex("IMAGE"));
            try {
                jsonObject.put("IMAGE", IMAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // TIMESTAMP holds SQLite's local datetime text, in YYYY-MM-DD HH:MM:SS form.
            String TIMESTAMP = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
            try {
                jsonObject.put("TIMESTAMP", TIMESTAMP);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsArray.put(jsonObject);
            cursor.moveToNext();
        }
        cursor.close();
        return jsArray;
    }
}
