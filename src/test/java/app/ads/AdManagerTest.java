package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.MoreCatNews;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdManagerTest extends AppTestBase {

    @Test
    public void offlineTheBannerLeavesItsPlaceEmptyAndTheScreenGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MoreCatNews more = Robolectric.buildActivity(MoreCatNews.class,
                new Intent(app, MoreCatNews.class).putExtra("catId", "7")).setup().get();
        assertEquals(0, ((ViewGroup) more.findViewById(R.id.bottomBannerLay)).getChildCount());
        waitFor(() -> more.posts.length() == 4);
    }
}
