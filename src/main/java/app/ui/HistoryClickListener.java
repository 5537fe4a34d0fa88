/*
 * Picks a history entry and hands it back to the calling screen. TAB_ID and LAST_CALLED_URL are
 * written to preferences, and then the activity finishes with RESULT_OK and an empty Intent, so
 * the caller has to read the choice from preferences rather than from the result.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.notify.data.NotifyRecord;
import app.news.util.PrefsHelper;
import app.common.text.util.StringUtils;
import com.synovan.ind.activity.AllListActivity;

public class HistoryClickListener implements View.OnClickListener {
    public final AllListActivity.AllListAdapter.HistoryViewHolder owner;
    public final NotifyRecord tab;

    public HistoryClickListener(final AllListActivity.AllListAdapter.HistoryViewHolder owner, final NotifyRecord tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void onClick(final View v) {
        AllListActivity activity = this.owner.adapter.activity;
        int viewType = activity.viewType;
        PrefsHelper prefsHelper = activity.prefs;
        StringBuilder builder;
        // viewType 1: the URL goes to a newly inserted empty tab row
        if (viewType == 1) {
            builder = StringUtils.builder("");
            // insert returns the new row id, or -1 on failure, so TAB_ID becomes that id as text,
            // for example "7", or "-1".
            final SQLiteDatabase writableDatabase = this.owner.adapter.activity.dbHelper.getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("NAME", (String) null);
            contentValues.put("URL", (String) null);
            contentValues.put("IMAGE", (String) null);
            builder.append(writableDatabase.insert("TABS_TABLE", null, contentValues));
        }
        else {
            builder = StringUtils.builder("");
            // Outside viewType 1 the entry's own postId is reused as the tab id.
            builder.append(this.tab.postId);
        }
        prefsHelper.editor.putString("TAB_ID", builder.toString());
        // Each commit writes synchronously before the next put, so TAB_ID is stored before the
        // URL.
        prefsHelper.editor.commit();
        prefsHelper.editor.putString("LAST_CALLED_URL", this.tab.payload);
        prefsHelper.editor.commit();
        // The empty Intent carries no data; the caller finds the choice in the preferences
        // committed above.
        this.owner.adapter.activity.setResult(Activity.RESULT_OK, new Intent());
        this.owner.adapter.activity.finish();
    }
}
