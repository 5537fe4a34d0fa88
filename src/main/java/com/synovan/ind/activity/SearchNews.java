/*
 * Searches news posts as the user types and lists the matching titles. Every edit that leaves text
 * in the box sends a search request for up to ten posts through WpApiClient, with
 * SearchResultCallback receiving this activity; an empty box only brings back the search icon. The
 * adapter holds results as a JSONArray, renders each title as HTML and attaches NewsClickListener2
 * to it, passing the holder and the row data.
 */
package com.synovan.ind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.ind.utils.MyApplication;

import app.ui.NewsClickListener2;
import app.ui.SearchResultCallback;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;
import app.news.util.WpApiClient;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;

@SuppressLint("WrongConstant")
public class SearchNews extends AppCompatActivity {

    private PrefsHelper prefs = MyApplication.getPrefsHelper();
    public Activity activity = this;
    public EditText searchEdit;
    public ImageView backButton, searchIcon;
    public RecyclerView recyclerView;
    public SearchResultAdapter adapter = new SearchResultAdapter(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuser_frag);

        searchEdit = findViewById(R.id.searchEdit);

        backButton = findViewById(R.id.back);
        searchIcon = findViewById(R.id.searchImg);

        recyclerView = findViewById(R.id.recyclerView);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The icon is visible only while the box is empty and is hidden as soon as text is
                // typed.
                if (searchEdit.getText().toString().isEmpty()) {
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.GONE);

                    // A request is sent after every text change, so typing "news" sends four
                    // searches, one per prefix; the query is URL-encoded and per_page limits each
                    // response to ten posts.
                    new WpApiClient().fetchPosts("search?search=" + Uri.encode(searchEdit.getText().toString()) + "&per_page=10", new SearchResultCallback(SearchNews.this));
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(v -> onBackPressed());

    }

    public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public int viewType;
        /**
         * Starts empty, so the list shows nothing before the first results arrive.
         */
        public JSONArray items = new JSONArray();
        // enclosing activity, reached by the click listener
        public final SearchNews searchNews = SearchNews.this;

        public SearchResultAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share the single type passed to the constructor, which must be 1 for
            // onCreateViewHolder to build a holder.
            return viewType;
        }

        @Override
        public int getItemCount() {
            return items.length();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new SearchResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_list, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SearchResultViewHolder) {

                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                JsonWrapper item = new JsonWrapper(items, position);

                // Html.fromHtml turns markup and entities in the title into styled text instead of
                // showing raw tags.
                viewHolder.titleView.setText(Html.fromHtml(item.getString("title")));

                // The listener gets the holder and this row's data, and can reach the activity
                // through the holder's adapter field.
                viewHolder.titleView.setOnClickListener(new NewsClickListener2(viewHolder, item));
            }
        }

        public class SearchResultViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            // enclosing adapter, reached by the click listener
            public final SearchResultAdapter adapter = SearchResultAdapter.this;

            public SearchResultViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * Only the superclass runs here; search results are not refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
