/*
 * Static UI helpers for an Activity: hiding the soft keyboard, short toasts and custom dialogs.
 * createDialog builds, sizes and shows an untitled, non-cancelable dialog from a layout.
 * showMessageDialog builds on it to put an HTML message into the success_dialog layout, and hands
 * its OK button to DismissDialogFinishListener along with the dialog, the finish flag and the
 * activity.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.news.util.DismissDialogFinishListener;

import mini.ucmini.privatebrowser.R;

public class DialogHelper {
    public static Dialog loadingDialog;

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View is used, so the call below still has a view
        // to take a window token from.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // builds a dialog from the layout, 85% of the screen wide, and shows it
    public static Dialog createDialog(Activity activity, int layoutRes, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        dialog.setContentView(layoutRes);
        // Back and outside touches won't close it; it closes through its own buttons or through
        // code.
        dialog.setCancelable(false);
        View layout = dialog.findViewById(layoutId);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is 85% of the screen in pixels: for 1080 px, 1080 - 1080*15/100 = 1080 - 162 =
        // 918.
        layoutParams.width = widthPixels - widthPixels * 15 / 100;
        layout.setLayoutParams(layoutParams);
        dialog.show();
        return dialog;
    }

    public static Dialog showMessageDialog(Activity activity, String message, Boolean finish) {
        Dialog dialog = createDialog(activity, R.layout.success_dialog, R.id.lay);
        ((TextView) dialog.findViewById(R.id.message)).setText(Html.fromHtml(message));
        dialog.findViewById(R.id.ok).setOnClickListener(new DismissDialogFinishListener(dialog, finish, activity));
        return dialog;
    }
}
