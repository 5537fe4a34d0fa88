/*
 * Shows a paged list of posts from one fixed category and, when a category has been chosen in
 * preferences, a block with that category's three latest posts. onCreateView wires the views and
 * starts loadPosts, which fetches twelve posts per page, flattens each one into a small JSON
 * object in newsArray and notifies NewsAdapter. Scrolling to the bottom loads the next page, and
 * pull-to-refresh starts again at page one. catNewsArray is filled by NewsLoadCallback and drawn
 * inside the third row. Rows may also carry native ads, and they open detail or share screens
 * through separate listener classes.
 */
package app.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.synovan.ind.activity.MoreCatNews;
import com.synovan.ind.activity.NewsDetails;
import com.synovan.ind.utils.MyApplication;

import app.ads.AdManager;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;
import app.news.util.WpApiClient;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getSimpleName();

    public Activity activity;
    /**
     * Flattened post objects with keys id, link, content, image, title, time and display_name; the
     * adapter's item count is this array's length.
     */
    public JSONArray newsArray = new JSONArray();

    /**
     * Raw post objects as returned for the selected category, so readers use nested keys such as
     * title.rendered and featured_image rather than the flattened ones.
     */
    public JSONArray catNewsArray = new JSONArray();
    /**
     * Gate for scroll paging: it is cleared when a scroll-triggered load starts and set again
     * after a non-empty page or an error, so an empty page stops further paging.
     */
    public Boolean hasMorePages = false;
    /**
     * Next page number to request; loadPosts advances it only after a page that returned at least
     * one post.
     */
    public int page = 1;

    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;

    public NewsAdapter adapter = new NewsAdapter();

    public PrefsHelper settings = MyApplication.getPrefsHelper();

    /**
     * Opens the more-news screen for the category id saved under selectCatId, or with an empty id
     * if none is saved.
     */
    public void openMoreCategory() {
        Intent intent = new Intent(activity, MoreCatNews.class);
        intent.putExtra("catId", this.settings.prefs.getString("selectCatId", ""));
        startActivity(intent);
    }

    /**
     * Reads the raw post shape (nested content and title, featured_image), so it suits items from
     * catNewsArray, not the flattened items in newsArray.
     */
    public void openNewsDetails(JsonWrapper newsItem) {
        Intent intent = new Intent(activity, NewsDetails.class);
        intent.putExtra("INTENT_FROM", "HOME_PAGE");
        intent.putExtra("catId", this.settings.prefs.getString("selectCatId", ""));
        intent.putExtra("id", newsItem.getString("id"));
        intent.putExtra("link", newsItem.getString("link"));
        intent.putExtra("content", newsItem.getChild("content").getString("rendered"));
        intent.putExtra("image", newsItem.getString("featured_image"));
        intent.putExtra("title", newsItem.getChild("title").getString("rendered"));
        intent.putExtra("time", newsItem.getString("modified"));
        startActivity(intent);
    }

    /**
     * Builds the selected-category block into parentLayout: a header with the saved category name
     * and a more link, then one row per catNewsArray entry, each of which opens its post in
     * detail. With an empty catNewsArray only the header is added.
     */
    public static void addSelectedCategory(HomeFragment f, LinearLayout parentLayout) {

        View view = f.getLayoutInflater().inflate(R.layout.home_selected_cat_3_news, null);

        TextView more = view.findViewById(R.id.more);
        more.setOnClickListener(new MoreCatClickListener(f));

        TextView catName = view.findViewById(R.id.catName);
        catName.setText(f.settings.prefs.getString("selectCatNm", ""));

        LinearLayout addNewsViews = view.findViewById(R.id.addNewsViews);
        for(int j=0; j<f.catNewsArray.length() ; j++) {
            View itemView = f.getLayoutInflater().inflate(R.layout.select_cat_3_news_list, null);
            addNewsViews.addView(itemView);

            JsonWrapper newsItem = new JsonWrapper(f.catNewsArray, j);

            TextView time = itemView.findViewById(R.id.time);
            time.setText(newsItem.getString("modified"));

            TextView title = itemView.findViewById(R.id.title);
            title.setText(Html.fromHtml(newsItem.getChild("title").getString("rendered")));

            MyApplication.loadImage(null, itemView.findViewById(R.id.image), newsItem.getString("featured_image"));

            LinearLayout click = itemView.findViewById(R.id.click);
            click.setOnClickListener(new NewsClickListener(f, newsItem));

        }

        parentLayout.addView(view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_frag, container, false);

        activity = getActivity();

        // Ad switches are read from a separate preferences file, and a missing key counts as
        // disabled.
        SharedPreferences preferences = getActivity().getSharedPreferences("ADS_PREFS", Activity.MODE_PRIVATE);

        if (preferences.getBoolean("banner_home_enable",false)) {
            AdManager.getInstance().showBanner(activity, view.findViewById(R.id.bannerads));
        }

        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        // The refresh spinner is shown at once because the first page starts loading right away
        // below.
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page one and empties the list before refetching, and
                // the adapter is told first so it never binds positions past the new empty array.
                page = 1;
                newsArray = new JSONArray();
                adapter.notifyDataSetChanged();
                loadPosts();
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll position equals the content height minus the viewport
                // height, that is, exactly at the bottom; for example, content 3000 with viewport
                // 1800 triggers at scrollY 1800.
                if(scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() ) ){
                    // Clearing hasMorePages before loading stops repeated bottom events from
                    // starting several requests for the same page.
                    if(recyclerView.getChildCount() > 0 && hasMorePages) {
                        hasMorePages = false;
                        loadPosts();
                    }
                }
            }
        });

        // initial load
        loadPosts();

        // Add one select category top 3 news if saved
        String selectCatId = settings.prefs.getString("selectCatId","");
        // A saved id that is empty or 0 means no category is selected, so no block is fetched.
        if(!selectCatId.isEmpty() && !selectCatId.equals("0")) {
            new WpApiClient().fetchPosts("posts?categories="+selectCatId+"&per_page=3&page=1", new NewsLoadCallback(this));
        }

        return view;
    }

    /**
     * Requests the current page of category 3, twelve posts at a time. Page 1 shows the pull
     * spinner and later pages show the bottom progress bar; both are hidden when the request ends,
     * whether it succeeds or fails.
     */
    public final void loadPosts() {

        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        new WpApiClient().fetchPosts("posts?categories=3&per_page=12&page="+page, new WpApiClient.WpResponseCallback() {
            @Override
            public void onSuccess(String result) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        JSONObject newItem = new JSONObject();
                        // Any missing key throws here, and the outer catch then drops the rest of
                        // the batch; posts already added stay, but page is not advanced and the
                        // adapter is not notified.
                        String id = item.getString("id");
                        String link = item.getString("link");
                        String content = item.getJSONObject("content").getString("rendered");
                        String image = item.getString("featured_image");
                        String title = item.getJSONObject("title").getString("rendered");
                        String time = item.getString("modified");
                        String displayName = item.getJSONObject("author_meta").getString("display_name");
                        try {
                            newItem.put("id", id);
                            newItem.put("link", link);
                            newItem.put("content", content);
                            newItem.put("image", image);
                            newItem.put("title", title);
                            newItem.put("time", time);
                            newItem.put("display_name", displayName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        newsArray.put(newItem);
                    }

                    // An empty batch leaves page and hasMorePages unchanged, which ends scroll
                    // paging until a refresh.
                    if(jsonArray.length()>0) {
                        page++;
                        hasMorePages = true;
                    }

                    // Equal lengths mean newsArray held nothing before this batch, so the whole
                    // list is redrawn; otherwise only the new tail is inserted, e.g. 12 old posts
                    // plus 12 new ones inserts 12 rows starting at position 12.
                    if(newsArray.length() == jsonArray.length()) {
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        adapter.notifyItemRangeInserted(newsArray.length() - jsonArray.length(), jsonArray.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Re-arms scroll paging so the same page can be retried on the next bottom reach.
                hasMorePages = true;
            }
        });

    }

    /**
     * Binds each flattened post to one row layout that also holds a native-ad card and, at
     * position 2, the selected-category block.
     */
    public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof NewsViewHolder) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

                try {
                    SharedPreferences preferences = getHomeFragment().getActivity().getSharedPreferences("ADS_PREFS", Activity.MODE_PRIVATE);

                    if (preferences.getBoolean("native_enable_list",false)) {
                        // Ad rows are those whose position is a multiple of the saved gap. The
                        // default gap 1 makes every row an ad row, and gap 4 gives rows 0, 4, 8
                        // and so on. No ad row is shown without a network connection.
                        if (position % preferences.getLong("native_list_gap_module",1) == 0 && AdManager.getInstance().isNetworkAvailable(getHomeFragment().getActivity())) {
                            newsViewHolder.cardView.setVisibility(View.VISIBLE);
                            // Holders are reused, so a holder that has already loaded an ad keeps
                            // showing it and makes no new request.
                            if (!newsViewHolder.adLoaded) {
                                String adUnitId = preferences.getString("adm_native","");

                                // build a native ad loader for this row and request an ad
                                {
                                    FragmentActivity context = getHomeFragment().getActivity();
                                    NativeAd.OnNativeAdLoadedListener listener = new NativeAdLoadedListener(newsViewHolder);
                                    AdListener adListener = new NativeAdListener(newsViewHolder);
                                    // The loaded and failed listeners keep the holder, so the
                                    // result lands on whichever position that holder is bound to
                                    // by the time it arrives.
                                    new AdLoader.Builder(context, adUnitId).forNativeAd(listener).withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
                                }
                            }
                        }
                        else {
                            newsViewHolder.cardView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        newsViewHolder.cardView.setVisibility(View.GONE);
                    }

                    // Reads the flattened keys, unlike addSelectedCategory and openNewsDetails,
                    // which expect the raw post shape.
                    JsonWrapper newsItem = new JsonWrapper(getHomeFragment().newsArray, position);
                    newsViewHolder.titleView.setText(Html.fromHtml(newsItem.getString("title")));
                    MyApplication.loadImage(null, newsViewHolder.imageView, newsItem.getString("image"));

                    newsViewHolder.shareView.setOnClickListener(new ShareClickListener(newsViewHolder, newsItem));

                    newsViewHolder.nameView.setText(newsItem.getString("display_name"));

                    newsViewHolder.clickLayout.setOnClickListener(new NewsItemClickListener(newsViewHolder, newsItem));

                    ((ViewGroup) newsViewHolder.itemView).removeView(newsViewHolder.itemView.findViewWithTag("selectedCat"));
                    // The tagged block is removed first because holders are recycled, and without
                    // that a row reused at another position would keep a copy. It is rebuilt only
                    // for the third row and only once category posts have arrived.
                    if(position == 2 && getHomeFragment().catNewsArray.length() > 0) {
                        LinearLayout selectedCat = new LinearLayout(getHomeFragment().activity);
                        selectedCat.setOrientation(LinearLayout.VERTICAL);
                        addSelectedCategory(getHomeFragment(), selectedCat);
                        selectedCat.setTag("selectedCat");
                        ((ViewGroup) newsViewHolder.itemView).addView(selectedCat);
                    }

                }
                catch(Exception e) {
                    // Any binding failure is logged with its position and leaves the row partly
                    // bound.
                    Log.d("WebApp", "ERROR "+position+" "+e.getLocalizedMessage());
                }

            }

        }

        @Override
        public int getItemCount() {
            return newsArray.length();
        }

        /**
         * Lets the separate listener classes reach the fragment through a holder.
         */
        HomeFragment getHomeFragment() {
            return HomeFragment.this;
        }

        /**
         * Row views are looked up once per holder; adLoaded records that this holder's native ad
         * view has already been filled.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView, nameView, loadingText;
            public LinearLayout clickLayout;
            public ImageView imageView, shareView;
            public boolean adLoaded = false;

            public NativeAdView nativeAdView;

            // enclosing adapter, reached by the click and ad listeners
            final NewsAdapter newsAdapter = NewsAdapter.this;

            public NewsViewHolder(View itemView) {
                super(itemView);
                clickLayout = itemView.findViewById(R.id.click);
                titleView = itemView.findViewById(R.id.title);
                nameView = itemView.findViewById(R.id.name);
                imageView = itemView.findViewById(R.id.image);
                shareView = itemView.findViewById(R.id.share);

                nativeAdView = itemView.findViewById(R.id.nativeAdView);
                cardView = itemView.findViewById(R.id.cardNative);
                loadingText = itemView.findViewById(R.id.txtLoading);
            }

            public CardView cardView;
        }
    }

}
