/*
 * Shows a list of posts for the category named by the launching intent's "catId" extra, loaded
 * page by page. loadPosts asks for 13 posts of page pageNumber and appends the reply to the shared
 * posts array. It moves to the next page only when the reply was not empty, then refreshes
 * PostAdapter, which reads rows straight from that array. Scrolling to the last row starts the
 * next load, with isLoading guarding against repeats. Pull-to-refresh starts again from page 1
 * with an empty array.
 */
package com.synovan.ind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.synovan.ind.utils.MyApplication;

import app.ads.AdManager;
import app.common.DialogHelper;
import app.ui.NewsClickListener;
import app.news.util.JsonWrapper;
import app.news.util.WpApiClient;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;

@SuppressLint("WrongConstant")
public class MoreCatNews extends AppCompatActivity {
    public ImageView backButton;
    public RecyclerView postList;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True while a request is in flight. It is cleared only by a non-empty page or an error, so an
     * empty page leaves it set and stops paging until a refresh.
     */
    public boolean isLoading = false;
    /**
     * Refresh replaces this array rather than clearing it; the adapter reads the field on each
     * call, so it always sees the current one.
     */
    public JSONArray posts = new JSONArray();
    public PostAdapter adapter = new PostAdapter(1);
    /**
     * Next page to request, starting at 1; it rises only after a page that held posts.
     */
    public int pageNumber = 1;
    public Activity activity;

    public MoreCatNews() {
        activity = this;
    }

    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int viewType;
        public final MoreCatNews activity = MoreCatNews.this;

        public class PostViewHolder extends RecyclerView.ViewHolder {
            public final PostAdapter adapter = PostAdapter.this;
            public LinearLayout clickArea;
            public ImageView imageView;
            public TextView nameView;
            public TextView timeView;
            public TextView titleView;

            public PostViewHolder(View view) {
                super(view);
                this.clickArea = view.findViewById(R.id.click);
                this.titleView = view.findViewById(R.id.title);
                this.nameView = view.findViewById(R.id.name);
                this.timeView = view.findViewById(R.id.time);
                this.imageView = view.findViewById(R.id.image);
            }
        }

        public PostAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return MoreCatNews.this.posts.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports the same type, 1 as built here, which is the only type
            // onCreateViewHolder can inflate.
            return this.viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PostViewHolder) {
                PostViewHolder postViewHolder = (PostViewHolder) holder;
                JsonWrapper jsonWrapper = new JsonWrapper(MoreCatNews.this.posts, position);
                // The title comes from title.rendered as markup, and Html.fromHtml turns it into
                // styled text.
                postViewHolder.titleView.setText(Html.fromHtml(jsonWrapper.getChild("title").getString("rendered")));
                postViewHolder.timeView.setText(jsonWrapper.getString("modified"));
                MyApplication.loadImage(null, postViewHolder.imageView, jsonWrapper.getString("featured_image"));
                postViewHolder.clickArea.setOnClickListener(new NewsClickListener(postViewHolder, jsonWrapper));
                postViewHolder.nameView.setText(jsonWrapper.getChild("author_meta").getString("display_name"));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType != 1) {
                // Not reached here, since getItemViewType only returns the viewType passed in,
                // which is 1.
                return null;
            }
            return new PostViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cat_news_list_2, viewGroup, false));
        }
    }

    public final void loadPosts() {
        // With catId "4" and page 2 the path is "posts?categories=4&per_page=13&page=2". A missing
        // extra puts the text "null" in the query.
        new WpApiClient().fetchPosts("posts?categories=" + getIntent().getStringExtra("catId") + "&per_page=13&page=" + this.pageNumber, new WpApiClient.WpResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Stops the spinner before parsing, so it also stops when the reply cannot be
                // parsed.
                MoreCatNews.this.refreshLayout.setRefreshing(false);
                try {
                    JSONArray page = new JSONArray(result);
                    for (int i = 0; i < page.length(); i++) {
                        // Replies are appended, so pages build up in order; no duplicates are
                        // removed.
                        MoreCatNews.this.posts.put(page.getJSONObject(i));
                    }
                    if (page.length() > 0) {
                        MoreCatNews.this.pageNumber++;
                        MoreCatNews.this.isLoading = false;
                    }
                    MoreCatNews.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Errors clear isLoading, so the next scroll to the bottom asks for the same page
                // again.
                MoreCatNews.this.refreshLayout.setRefreshing(false);
                MoreCatNews.this.isLoading = false;
                // past the last page the server answers with an error too: only a failed first page is told
                if (MoreCatNews.this.pageNumber == 1) {
                    DialogHelper.showToast(MoreCatNews.this.activity, errorMessage);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.morecat_news);
        this.refreshLayout = findViewById(R.id.swipyRefreshLayout);
        this.postList = findViewById(R.id.recyclerView);
        this.backButton = findViewById(R.id.back);
        this.postList.setLayoutManager(new LinearLayoutManager(this.activity));
        this.postList.setItemAnimator(new DefaultItemAnimator());
        this.postList.setNestedScrollingEnabled(false);
        this.postList.setAdapter(this.adapter);
        AdManager.getInstance().showBanner(this, findViewById(R.id.bottomBannerLay));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MoreCatNews.this.onBackPressed();
            }
        });
        // The first page loads right away with the spinner showing; isLoading stays false until a
        // scroll sets it.
        this.refreshLayout.setRefreshing(true);
        loadPosts();
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MoreCatNews.this.pageNumber = 1;
                // The emptied list is drawn at once, before the first page arrives.
                MoreCatNews.this.posts = new JSONArray();
                MoreCatNews.this.adapter.notifyDataSetChanged();
                // the first page is on its way: the emptied list asks for no next one
                MoreCatNews.this.isLoading = true;
                MoreCatNews.this.refreshLayout.setRefreshing(true);
                MoreCatNews.this.loadPosts();
            }
        });
        // Loads the next page once the last item becomes visible.
        this.postList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 13 posts loaded, a last visible position of 12 requests page 2. With an
                // empty list both sides are -1, which is why refresh sets isLoading first.
                if (!MoreCatNews.this.isLoading && linearLayoutManager != null && linearLayoutManager.findLastVisibleItemPosition() == MoreCatNews.this.posts.length() - 1) {
                    MoreCatNews.this.isLoading = true;
                    MoreCatNews.this.loadPosts();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
