/*
 * Click handler that opens BannerDetails from MainPage with the contact-us page's URL and a
 * typeView extra of "2". Both extras are Strings, so they must be read with getStringExtra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.synovan.ind.activity.BannerDetails;
import com.synovan.ind.activity.MainPage;

public class ContactUsClickListener implements View.OnClickListener {

    public final MainPage activity;

    public ContactUsClickListener(MainPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, BannerDetails.class);
        intent.putExtra("url", "https://policy-site.example/contact-us.html");
        intent.putExtra("typeView", "2");
        activity.startActivity(intent);
    }
}
