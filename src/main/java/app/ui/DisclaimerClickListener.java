/*
 * Click handler that opens BannerDetails from MainPage with the disclaimer page's URL and a
 * typeView extra of "2". Both extras are Strings, so they must be read with getStringExtra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.synovan.ind.activity.BannerDetails;
import com.synovan.ind.activity.MainPage;

public class DisclaimerClickListener implements View.OnClickListener {

    public final MainPage activity;

    public DisclaimerClickListener(MainPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, BannerDetails.class);
        intent.putExtra("url", "https://policy-site.example/disclaimer.html");
        intent.putExtra("typeView", "2");
        activity.startActivity(intent);
    }
}
