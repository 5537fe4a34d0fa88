/*
 * Click handler that closes its dialog first and then tells the callback a choice was made,
 * passing 1 in every case.
 */
package app.news.util;

import android.app.Dialog;
import android.view.View;

public class DismissDialogSelectListenerB implements View.OnClickListener {
    public final Dialog dialog;
    public final SelectionCallback callback;

    public DismissDialogSelectListenerB(Dialog dialog, SelectionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        callback.onSelected(1);
    }
}
