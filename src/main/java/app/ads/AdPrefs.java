/*
 * Opens the ADS_PREFS file AdManager reads ad unit ids from, plus one reusable editor.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
