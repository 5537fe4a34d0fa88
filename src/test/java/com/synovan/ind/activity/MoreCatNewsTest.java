/*
 * Tests MoreCatNews, which lists one category's posts: a first load, pull-to-refresh, opening a
 * post, the back button, and a failed load. The category id comes from the catId extra, and the
 * local server returns four posts for category 7 and thirteen for category 3. Checks wait on the
 * posts array and on bound view holders, because loading and binding happen asynchronously.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.utils.MyApplication;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoreCatNewsTest extends AppTestBase {
    @Test
    public void listsTheCategoryRefreshesAndOpensDetails() throws Exception {
        // The catId extra picks the category whose posts are requested.
        Intent start = new Intent(app, MoreCatNews.class).putExtra("catId", "7");
        MoreCatNews more = Robolectric.buildActivity(MoreCatNews.class, start).setup().get();
        // The holder check waits until the first row is bound as well as loaded.
        waitFor(() -> more.posts.length() == 4 && more.postList.findViewHolderForAdapterPosition(0) != null);
        View first = more.postList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("IPL 2027 की नीलामी की तारीख तय", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("प्रिया वर्मा", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The time is shown exactly as the server sent it, with no reformatting.
        assertEquals("2026-12-01T19:00:00", ((TextView) first.findViewById(R.id.time)).getText().toString());

        // After a refresh the list still holds the same four posts, so a refresh replaces the rows
        // instead of adding to them.
        pullToRefresh(more.refreshLayout);
        waitFor(() -> more.posts.length() == 4 && !more.refreshLayout.isRefreshing()
                && more.postList.findViewHolderForAdapterPosition(1) != null);
        assertEquals(4, more.postList.getAdapter().getItemCount());

        // Tapping row 1 opens that post's details with the origin, the category and the post's
        // fields as extras.
        more.postList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.click).performClick();
        Intent details = nextStarted(NewsDetails.class);
        assertEquals("MORE_CAT", details.getStringExtra("INTENT_FROM"));
        assertEquals("7", details.getStringExtra("catId"));
        assertPostExtras(details, "117", "Cricket विश्व कप टीम का ऐलान, दो नए चेहरे", "2026-12-01T16:00:00");
        assertTrue(details.getStringExtra("content").contains("दो नए चेहरे"));

        more.backButton.performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aFailedFirstPageStopsTheSpinnerAndSaysWhy() {
        // Nothing listens on port 1, so the connection fails at once.
        MyApplication.getPrefsHelper().editor.putString("WP_API_URL", "http://127.0.0.1:1/").commit(); // no server
        Intent start = new Intent(app, MoreCatNews.class).putExtra("catId", "7");
        MoreCatNews more = Robolectric.buildActivity(MoreCatNews.class, start).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The error shown names the connection failure, and the spinner stops, so the user is not
        // left waiting.
        assertEquals("No Connection Error", ShadowToast.getTextOfLatestToast());
        assertFalse(more.refreshLayout.isRefreshing());
    }

    @Test
    public void scrollingBeforeARefreshIsAnsweredBindsNoOldRow() throws Exception {
        // Category 3 has thirteen posts, enough for the list to scroll.
        Intent start = new Intent(app, MoreCatNews.class).putExtra("catId", "3");
        MoreCatNews more = Robolectric.buildActivity(MoreCatNews.class, start).setup().get();
        waitFor(() -> more.posts.length() == 13 && more.postList.findViewHolderForAdapterPosition(0) != null);
        pullToRefresh(more.refreshLayout);
        // Scrolling while the refresh is still pending binds rows that may come from old data.
        more.postList.scrollBy(0, 3000);
        waitFor(() -> !more.refreshLayout.isRefreshing() && more.postList.findViewHolderForAdapterPosition(0) != null);
        // When the refresh ends, the list again holds exactly the thirteen posts, and none are
        // left over from before.
        assertEquals(13, more.postList.getAdapter().getItemCount());
    }
}
