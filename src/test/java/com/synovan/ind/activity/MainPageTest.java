/*
 * Tests how MainPage builds its tabs from the categories the DashApi returns, saves the chosen
 * category, and reacts to a refused API call or to news being switched off. It also checks that
 * loading the categories again reuses the one request queue rather than making another. Each test
 * waits on pager, fragment or preference state because the category request finishes
 * asynchronously.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import app.news.HomeFragment;
import app.news.NewsCategoryFragment;

import com.synovan.ind.AppTestBase;
import com.synovan.ind.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainPageTest extends AppTestBase {
    @Test
    public void tabsComeFromTheCategoriesAndTheSelectedOneIsStored() {
        // startMainPage comes from the shared base and starts with the default preferences, where
        // news is on.
        MainPage page = startMainPage();
        waitFor(() -> page.viewPager.getAdapter() != null);
        assertEquals(View.VISIBLE, page.tabLayout.getVisibility());
        // There are three tabs, in the order the category list gives them.
        assertEquals(3, page.tabLayout.getTabCount());
        assertEquals("बड़ी खबर", page.tabLayout.getTabAt(0).getText());
        assertEquals("देश", page.tabLayout.getTabAt(1).getText());
        assertEquals("खेल", page.tabLayout.getTabAt(2).getText());
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment));

        // Clicking the tab's view goes the way a user tap does, so selecting tab 2 brings up the
        // category fragment for id 7.
        page.tabLayout.getTabAt(2).view.performClick();
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(
                f -> f instanceof NewsCategoryFragment && "7".equals(((NewsCategoryFragment) f).categoryId)));
        // Selecting a tab saves both the category id and its name for later use.
        assertEquals("7", MyApplication.getPrefsHelper().prefs.getString("selectCatId", ""));
        assertEquals("खेल", MyApplication.getPrefsHelper().prefs.getString("selectCatNm", ""));
    }

    @Test
    public void anotherStatusShowsItsMessageAndNewsOffShowsNoTabs() {
        // an API the DashApi server doesn't know answers status "0" with a message
        MyApplication.getPrefsHelper().editor.putString("DASH_API_URL", base + "DashApi/v0/").commit();
        // The server refuses the unknown API version, so its message is shown as a toast and no
        // tabs appear.
        MainPage refused = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> "Unknown API".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refused.tabLayout.getVisibility());

        // The working API url is restored so the second activity can load categories.
        MyApplication.getPrefsHelper().editor.putString("DASH_API_URL", base + "DashApi/").commit();
        app.getSharedPreferences("ADS_PREFS", 0).edit().putBoolean("news_enable", false).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // A stored news_category shows that the categories arrived, so the hidden tabs come from
        // news_enable being false and not from a failed load.
        waitFor(() -> !page.prefs.prefs.getString("news_category", "").isEmpty());
        assertEquals(View.GONE, page.tabLayout.getVisibility());
        assertEquals(View.GONE, page.viewPager.getVisibility());
        // No adapter is ever set on the pager, which means no category pages are built.
        assertNull(page.viewPager.getAdapter());
    }

    @Test
    public void eachCategoryLoadUsesTheOneRequestQueue() {
        MainPage first = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> !first.prefs.prefs.getString("news_category", "").isEmpty());
        // volleyThreads counts the request worker threads, so the count stays the same only if no
        // new queue was made.
        long threads = volleyThreads();
        // Removing the stored categories makes the next MainPage fetch them again.
        first.prefs.editor.remove("news_category").commit();
        MainPage again = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> !again.prefs.prefs.getString("news_category", "").isEmpty());
        assertEquals(threads, volleyThreads());
    }
}
