/*
 * Forwards a click to MainPage.openPrivacyPolicy, handing it the popup window given at
 * construction.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.synovan.ind.activity.MainPage;

public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final MainPage activity;
    public final PopupWindow popup;

    public PrivacyPolicyClickListener(MainPage activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        activity.openPrivacyPolicy(popup);
    }
}
