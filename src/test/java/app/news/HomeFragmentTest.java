/*
 * Drives the home tab of MainPage against the local backend. It covers the top-news list of
 * category 3 in pages of 12, loading the next page on scroll, pull-to-refresh, share and detail
 * intents, the selected category's block in the third row, and the adapter notifications for an
 * added page and a refresh. Each step waits through home(), which polls until a HomeFragment holds
 * the expected number of posts and its last row is bound.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.NewsBackend;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.MoreCatNews;
import com.synovan.ind.activity.NewsDetails;

import mini.ucmini.privatebrowser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomeFragmentTest extends AppTestBase {
    /**
     * Polls the fragment manager until a HomeFragment has exactly news posts and the row at news -
     * 1 is laid out. peek stores the match in a one-element array because the lambda cannot assign
     * a local. Passing the count is how callers wait for a load: 14 after a scroll means the
     * second page added two rows to the first 12.
     */
    private HomeFragment home(MainPage page, int news) {
        HomeFragment[] home = new HomeFragment[1];
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment && ((HomeFragment) f).newsArray.length() == news)
                .peek(f -> home[0] = (HomeFragment) f).count() > 0
                && home[0].recyclerView.findViewHolderForAdapterPosition(news - 1) != null);
        return home[0];
    }

    /**
     * This throws if the row isn't bound, so callers first wait through home() or use rows that
     * are already on screen.
     */
    private static View row(HomeFragment home, int position) {
        return home.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the backend requests for one page of category 3 at 12 per page. Matching on the end
     * of the query separates first-page reloads from next-page requests.
     */
    private static long pageRequests(int page) {
        return NewsBackend.requests().stream().filter(r -> r.endsWith("categories=3&per_page=12&page=" + page)).count();
    }

    @Test
    public void topNewsPagesOnScrollRefreshesSharesAndOpensDetails() throws Exception {
        MainPage page = startMainPage();
        HomeFragment home = home(page, 12);
        assertEquals(12, home.recyclerView.getAdapter().getItemCount());
        assertEquals("Budget 2027: आम आदमी को टैक्स में राहत की उम्मीद",
                ((TextView) row(home, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("राहुल शर्मा", ((TextView) row(home, 0).findViewById(R.id.name)).getText().toString());

        // Scrolling the nested view by its content's full height reaches the bottom, which asks
        // for page 2. That page holds two posts, so the list grows to 14.
        home.nestedScrollView.scrollTo(0, home.nestedScrollView.getChildAt(0).getMeasuredHeight());
        home(page, 14);
        assertEquals("Railway स्टेशन पर नई डिजिटल सुविधा",
                ((TextView) row(home, 13).findViewById(R.id.title)).getText().toString());

        // The count is taken before the pull, so earlier first-page requests don't matter and the
        // refresh must add exactly one.
        long firstPages = pageRequests(1);
        pullToRefresh(home.swipeRefreshLayout);
        home(page, 12);
        assertEquals(firstPages + 1, pageRequests(1));

        row(home, 0).findViewById(R.id.share).performClick();
        // The share click starts a chooser, so the shared text sits in the wrapped EXTRA_INTENT.
        // It joins the title, the post link, an install line and the app's store listing with
        // newlines.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Budget 2027: आम आदमी को टैक्स में राहत की उम्मीद\n" + base + "news/118.html\n"
                + "पूरी खबर पढ़ने के लिए ऐप इंस्टॉल करें\n"
                + "https://play.google.com/store/apps/details?id=mini.ucmini.privatebrowser",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 is post 117. Its detail intent carries the source screen, the home list's category
        // 3, and the post fields that assertPostExtras checks.
        row(home, 1).findViewById(R.id.click).performClick();
        Intent details = nextStarted(NewsDetails.class);
        assertEquals("HOME_PAGE", details.getStringExtra("INTENT_FROM"));
        assertEquals("3", details.getStringExtra("catId"));
        assertPostExtras(details, "117", "Cricket विश्व कप टीम का ऐलान, दो नए चेहरे", "2026-12-01T16:00:00");
        assertTrue(details.getStringExtra("content").contains("दो नए चेहरे"));
    }

    @Test
    public void selectedCategoryShowsItsTopThreeInTheThirdRowWithMore() {
        MainPage page = startMainPage();
        waitFor(() -> page.viewPager.getAdapter() != null);
        // Selecting tab 2 makes its category, id 7, the selected one before Home is rebuilt.
        page.tabLayout.getTabAt(1).view.performClick();
        page.tabLayout.getTabAt(2).view.performClick(); // "खेल": Home, two pages away, is let go
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HomeFragment));
        page.tabLayout.getTabAt(0).view.performClick(); // Home made anew shows the selected category
        HomeFragment home = home(page, 12);
        // The block appears only after the category's own answer arrives, hence the wait. It is
        // tagged selectedCat and must sit in row 2, not row 1.
        waitFor(() -> row(home, 2).findViewWithTag("selectedCat") != null);
        assertNull(row(home, 1).findViewWithTag("selectedCat"));
        View block = row(home, 2).findViewWithTag("selectedCat");
        assertEquals("खेल", ((TextView) block.findViewById(R.id.catName)).getText().toString());
        LinearLayout news = block.findViewById(R.id.addNewsViews);
        // The block lists the category's first three posts. Opening the second one sends catId 7,
        // not the home list's 3.
        assertEquals(3, news.getChildCount());
        assertEquals("IPL 2027 की नीलामी की तारीख तय",
                ((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString());

        news.getChildAt(1).performClick();
        Intent details = nextStarted(NewsDetails.class);
        assertEquals("117", details.getStringExtra("id"));
        assertEquals("7", details.getStringExtra("catId"));
        assertEquals(base + "news/117.html", details.getStringExtra("link"));
        assertEquals("Cricket विश्व कप टीम का ऐलान, दो नए चेहरे", details.getStringExtra("title"));

        // More hands the selected category's id to MoreCatNews.
        block.findViewById(R.id.more).performClick();
        assertEquals("7", nextStarted(MoreCatNews.class).getStringExtra("catId"));
    }

    @Test
    public void theListIsToldOfAnAddedPageAndOfARefresh() throws Exception {
        MainPage page = startMainPage();
        HomeFragment home = home(page, 12);
        List<String> told = new ArrayList<>();
        // The observer logs each notification as text so the exact order can be compared. An added
        // page must arrive as a range insert at the old size, and a refresh as a full change.
        home.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("all changed");
            }

            @Override
            public void onItemRangeChanged(int from, int count) {
                told.add(count + " changed at " + from);
            }

            @Override
            public void onItemRangeInserted(int from, int count) {
                told.add(count + " inserted at " + from);
            }
        });
        home.nestedScrollView.scrollTo(0, home.nestedScrollView.getChildAt(0).getMeasuredHeight());
        home(page, 14);
        // 12 old rows plus a page of 2 gives exactly one insert of 2 at position 12, with no full
        // change.
        assertEquals(Arrays.asList("2 inserted at 12"), told);

        pullToRefresh(home.swipeRefreshLayout); // the list empties before the answer
        // This is checked right after the pull with no waiting, so the full change must come from
        // clearing the list.
        assertEquals(Arrays.asList("2 inserted at 12", "all changed"), told);
    }
}
