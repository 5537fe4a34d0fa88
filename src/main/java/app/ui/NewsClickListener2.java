package app.ui;

import android.content.Intent;
import android.view.View;

public class NewsClickListener2 implements View.OnClickListener {
    public final app.news.util.JsonWrapper item;
    public final com.synovan.ind.activity.SearchNews.SearchResultAdapter.SearchResultViewHolder holder;

    public NewsClickListener2(com.synovan.ind.activity.SearchNews.SearchResultAdapter.SearchResultViewHolder holder, app.news.util.JsonWrapper item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.adapter.searchNews.activity, com.synovan.ind.activity.NewsDetails.class);
        intent.putExtra("INTENT_FROM", "SEARCH_PAGE");
        intent.putExtra("id", item.getString("id"));
        this.holder.adapter.searchNews.startActivity(intent);
    }
}
