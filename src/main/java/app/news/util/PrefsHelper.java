/*
 * Opens the app's private preference file and keeps one shared editor, so changes staged through
 * it persist only after commit or apply.
 */
package app.news.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("SharedPreference",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
