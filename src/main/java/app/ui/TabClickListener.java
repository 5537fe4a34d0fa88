/*
 * Reopens a saved tab. Its payload is committed as LAST_CALLED_URL and the activity finishes with
 * RESULT_OK. Unlike HistoryClickListener, it leaves TAB_ID as it was.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.notify.data.NotifyRecord;
import app.news.util.PrefsHelper;
import com.synovan.ind.activity.AllListActivity;

public class TabClickListener implements View.OnClickListener {
    public final AllListActivity.AllListAdapter.TabViewHolder owner;
    public final NotifyRecord tab;

    public TabClickListener(final AllListActivity.AllListAdapter.TabViewHolder owner, final NotifyRecord tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void onClick(final View v) {
        final PrefsHelper prefsHelper = this.owner.adapter.activity.prefs;
        prefsHelper.editor.putString("LAST_CALLED_URL", this.tab.payload);
        prefsHelper.editor.commit();
        // The empty Intent carries no data; the URL travels through the preferences committed
        // above.
        this.owner.adapter.activity.setResult(Activity.RESULT_OK, new Intent());
        this.owner.adapter.activity.finish();
    }
}
