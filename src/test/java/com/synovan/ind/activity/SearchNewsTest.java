/*
 * Tests SearchNews, which sends a query as the text changes, lists the matching posts and opens
 * one through NewsDetails. It also checks that the search icon hides while there is text, and that
 * typing more letters reuses the one request queue.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synovan.ind.AppTestBase;

import mini.ucmini.privatebrowser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchNewsTest extends AppTestBase {
    /**
     * Reads the title of a bound row from its name view.
     */
    private static String title(SearchNews search, int position) {
        return ((TextView) search.recyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void typedWordListsItsPostsAndATapOpensTheirPost() {
        SearchNews search = Robolectric.buildActivity(SearchNews.class).setup().get();
        // Typing hides the search icon at once, before any results come back.
        search.searchEdit.setText("railway");
        assertEquals(View.GONE, search.searchIcon.getVisibility());
        // The check on the holder at position 1 waits until both matches are bound.
        waitFor(() -> search.adapter.getItemCount() == 2 && search.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Railway ने चलाईं 20 नई स्पेशल ट्रेनें", title(search, 0));
        assertEquals("Railway स्टेशन पर नई डिजिटल सुविधा", title(search, 1));

        // The title view itself is the tap target for opening a post.
        search.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name).performClick();
        Intent tapped = nextStarted(NewsDetails.class);
        assertEquals("SEARCH_PAGE", tapped.getStringExtra("INTENT_FROM"));
        assertEquals("101", tapped.getStringExtra("id"));

        // Clearing the text brings the search icon back.
        search.searchEdit.setText("");
        assertEquals(View.VISIBLE, search.searchIcon.getVisibility());
    }

    @Test
    public void eachTypedLetterUsesTheOneRequestQueue() {
        SearchNews search = Robolectric.buildActivity(SearchNews.class).setup().get();
        search.searchEdit.setText("rail");
        waitFor(() -> search.adapter.getItemCount() == 2);
        // The worker thread count after the first search is the baseline.
        long threads = volleyThreads();
        // Each change in the text starts a new search, so adding a letter runs a query that
        // matches nothing.
        search.searchEdit.append("x");
        waitFor(() -> search.adapter.getItemCount() == 0);
        assertEquals(threads, volleyThreads());
    }
}
