/*
 * Opens NewsDetails for a clicked search result row, passing the item's "id" string and an
 * INTENT_FROM marker of SEARCH_PAGE.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.news.util.JsonWrapper;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.activity.SearchNews;

public class NewsClickListener2 implements View.OnClickListener {
    public final JsonWrapper item;
    public final SearchNews.SearchResultAdapter.SearchResultViewHolder holder;

    public NewsClickListener2(SearchNews.SearchResultAdapter.SearchResultViewHolder holder, JsonWrapper item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The holder's adapter leads back to its SearchNews screen, which supplies the context and
        // starts the intent.
        Intent intent = new Intent(this.holder.adapter.searchNews.activity, NewsDetails.class);
        intent.putExtra("INTENT_FROM", "SEARCH_PAGE");
        intent.putExtra("id", item.getString("id"));
        this.holder.adapter.searchNews.startActivity(intent);
    }
}
