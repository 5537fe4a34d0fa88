/*
 * Tests how MainPage's ad hooks behave when no ad ever arrives: the search button, tab changes,
 * the home banner and native rows in both news lists. Each test clears the AdManager singleton and
 * commits its switches to ADS_PREFS before building the activity, because MainPage and its
 * fragments read those switches as they set up. AdManager.getInstance().isLoading is read right
 * after an action to show that an interstitial was requested. Fragment lookups go through the
 * helper at the end of the file.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.news.HomeFragment;
import app.news.NewsCategoryFragment;

import com.google.android.gms.ads.AdView;
import com.synovan.ind.AppTestBase;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainPage's ad paths through the ad stand-in, which never fills: each goes on with its job. */
public class MainPageAdsTest extends AppTestBase {

    @Test
    public void searchButtonGoesOnToTheBrowserPastTheInterstitial() {
        // Clearing the singleton drops any load state left by an earlier test, so isLoading
        // reflects only this test's requests.
        AdManager.instance = null;
        // commit() writes synchronously, so the switch is already stored when MainPage starts.
        app.getSharedPreferences("ADS_PREFS", 0).edit().putBoolean("interstitial_enable_search_button", true).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.searchUrlField.setText("https://example.org/");
        page.searchButton.performClick();
        // isLoading is read before anything finishes the request, which proves the click asked for
        // an interstitial.
        assertTrue(AdManager.getInstance().isLoading);
        // The browser still opens even though the ad never shows.
        nextStarted(WebViewActivity.class);
        assertEquals("https://example.org/", page.prefs.prefs.getString("LAST_CALLED_URL", ""));
    }

    @Test
    public void tabsTryAnInterstitialEveryNthChangeAndRowsDropTheirUnfilledNativeAd() {
        AdManager.instance = null;
        // A tab gap of 3 decides which tab changes try an interstitial, and a native gap of 5 puts
        // a native ad on row 0.
        app.getSharedPreferences("ADS_PREFS", 0).edit().putBoolean("news_enable", true)
                .putBoolean("interstitial_enable_tab", true).putLong("interstitial_tab_gap_module", 3)
                .putBoolean("banner_home_enable", true).putBoolean("native_enable_list", true)
                .putLong("native_list_gap_module", 5).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The helper returns null until HomeFragment is attached, so the null check has to come
        // before newsArray is read.
        waitFor(() -> fragment(page, HomeFragment.class) != null
                && fragment(page, HomeFragment.class).newsArray.length() > 0);
        HomeFragment home = fragment(page, HomeFragment.class);
        ViewGroup banner = home.getView().findViewById(R.id.bannerads);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // row 0 asks for a native ad (gap 5); the stand-in's no fill hides its card
        waitFor(() -> home.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Idling the main looper delivers the no-fill callback, and that callback hides the row's
        // card.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = home.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, ((HomeFragment.NewsAdapter.NewsViewHolder) row).cardView.getVisibility());

        // The tabs selected in order are 1, 2, 1 and 0, so each selection is a real change of
        // page.
        int[] tabs = {1, 2, 1, 0};
        boolean[] tried = new boolean[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            page.tabLayout.getTabAt(tabs[i]).select();
            assertEquals(tabs[i], page.viewPager.getCurrentItem());
            // isLoading is captured before the looper idles, while a request made by this
            // selection is still pending.
            tried[i] = AdManager.getInstance().isLoading;
            // Idling lets the pending request end before the next tab is selected, so the next
            // reading starts from a clean state.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With a gap of 3, the first and fourth changes try an interstitial and the two in between
        // do not.
        assertArrayEquals(new boolean[] {true, false, false, true}, tried);

        // Selecting tab 1 again brings up the category list, which follows the same native-row
        // rule as the home list.
        page.tabLayout.getTabAt(1).select();
        waitFor(() -> fragment(page, NewsCategoryFragment.class) != null
                && fragment(page, NewsCategoryFragment.class).posts.length() > 0);
        NewsCategoryFragment category = fragment(page, NewsCategoryFragment.class);
        waitFor(() -> category.recyclerView.findViewHolderForAdapterPosition(0) != null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder catRow = category.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, ((NewsCategoryFragment.NewsViewHolder) catRow).cardView.getVisibility());
    }

    /**
     * Returns the first attached fragment of the given type, or null if there is none, so it can
     * be polled inside waitFor.
     */
    static <T> T fragment(MainPage page, Class<T> type) {
        return page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .findFirst().orElse(null);
    }
}
