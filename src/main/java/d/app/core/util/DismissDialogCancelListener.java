/*
 * On click, closes the dialog and then reports 0 to the SelectionCallback, so the callback runs
 * after the dialog is gone.
 */
package d.app.core.util;

import android.app.Dialog;
import android.view.View;

import app.news.util.SelectionCallback;

public class DismissDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SelectionCallback callback;

    public DismissDialogCancelListener(Dialog dialog, SelectionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        callback.onSelected(0);
    }
}
