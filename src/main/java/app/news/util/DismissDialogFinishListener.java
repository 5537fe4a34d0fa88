/*
 * Click handler that closes a dialog and, when finishOnClick is true, also finishes the screen it
 * was shown on. In that case the context passed in must be an Activity, since it is cast to one.
 */
package app.news.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DismissDialogFinishListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Boolean finishOnClick;
    public final Context context;

    public DismissDialogFinishListener(Dialog dialog, Boolean finishOnClick,
            Context context) {
        this.dialog = dialog;
        this.finishOnClick = finishOnClick;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (finishOnClick)
            ((Activity) context).finish();
    }
}
