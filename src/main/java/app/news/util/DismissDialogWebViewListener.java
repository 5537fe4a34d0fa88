/*
 * Click handler whose sole action is to dismiss the dialog it was built with, whichever view is
 * clicked.
 */
package app.news.util;

import android.app.Dialog;
import android.view.View;

public class DismissDialogWebViewListener implements View.OnClickListener {
    public final Dialog dialog;
    public final WebViewCallback callback;

    public DismissDialogWebViewListener(Dialog dialog, WebViewCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
