/*
 * Exercises the category tab for id 5 in MainPage: its first page, the next-page request on
 * scrolling, pull-to-refresh, share and details, and asking again after a failed next page.
 * openTab finds the fragment by its categoryId once row 0 is bound. nextPageRequests counts
 * backend requests for page 2 of that category, so each test compares the count before and after a
 * scroll.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.NewsBackend;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.utils.MyApplication;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;

public class NewsCategoryFragmentTest extends AppTestBase {
    private static long nextPageRequests() {
        return NewsBackend.requests().stream().filter(r -> r.endsWith("categories=5&per_page=12&page=2")).count();
    }

    /** Opens the tab "देश" (category 5) and returns it once its first page shows. */
    private static NewsCategoryFragment openTab(MainPage page) {
        waitFor(() -> page.viewPager.getAdapter() != null);
        page.tabLayout.getTabAt(1).view.performClick(); // "देश"
        NewsCategoryFragment[] found = new NewsCategoryFragment[1];
        // Matching on categoryId picks this tab's fragment even when the manager also holds
        // fragments for neighbouring tabs.
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsCategoryFragment && "5".equals(((NewsCategoryFragment) f).categoryId))
                .peek(f -> found[0] = (NewsCategoryFragment) f).count() > 0
                && found[0].recyclerView.findViewHolderForAdapterPosition(0) != null);
        return found[0];
    }

    @Test
    public void categoryTabListsItsNewsPagesRefreshesSharesAndOpensDetails() throws Exception {
        NewsCategoryFragment tab = openTab(startMainPage());
        assertEquals(4, tab.recyclerView.getAdapter().getItemCount());
        View first = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Delhi में सर्दी ने तोड़ा दस साल का रिकॉर्ड",
                ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("समाचार डेस्क", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // scrolled to its last row, the list asks for the next page; past the end it stays
        long asked = nextPageRequests();
        // The request count, not the item count, shows that the attempt happened, since page 2
        // brings no further rows.
        tab.recyclerView.scrollBy(0, 1000);
        waitFor(() -> nextPageRequests() == asked + 1);
        assertEquals(4, tab.recyclerView.getAdapter().getItemCount());

        pullToRefresh(tab.swipeRefreshLayout);
        // Refresh reloads the same four posts. Waiting until the indicator stops and row 3 is
        // bound makes sure the reload has finished before any clicks.
        waitFor(() -> tab.posts.length() == 4 && !tab.swipeRefreshLayout.isRefreshing()
                && tab.recyclerView.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, tab.recyclerView.getAdapter().getItemCount());

        tab.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Bihar में नई सड़क परियोजना को मंजूरी\n" + base + "news/108.html\n"));

        // Row 1 is post 115, and its details carry this tab's category id 5.
        tab.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.click).performClick();
        Intent details = nextStarted(NewsDetails.class);
        assertEquals("5", details.getStringExtra("catId"));
        assertPostExtras(details, "115", "Railway ने चलाईं 20 नई स्पेशल ट्रेनें", "2026-12-01T14:00:00");
    }

    @Test
    public void aNextPageLostToANetworkDropIsAskedAgainOnTheNextScroll() {
        NewsCategoryFragment tab = openTab(startMainPage());
        // Pointing the API at a closed local port makes the page-2 request fail. Waiting until
        // loadingMore is cleared shows the failure reset the flag, which lets a later scroll ask
        // again.
        MyApplication.getPrefsHelper().editor.putString("WP_API_URL", "http://127.0.0.1:1/").commit(); // no server
        tab.recyclerView.scrollBy(0, 1000);
        waitFor(() -> !tab.loadingMore);
        MyApplication.getPrefsHelper().editor.putString("WP_API_URL", base + "wp-json/wp/v2/").commit();
        long asked = nextPageRequests();
        // A small scroll back re-checks the position while the last row is still visible. Exactly
        // one new request must reach the restored backend.
        tab.recyclerView.scrollBy(0, -10);
        waitFor(() -> nextPageRequests() == asked + 1);
    }
}
