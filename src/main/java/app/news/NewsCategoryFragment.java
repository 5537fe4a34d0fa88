/*
 * Shows one category of news posts in a paged list with pull-to-refresh, plus optional banner and
 * in-list native ads. onCreateView reads the category id from the arguments, connects the
 * RecyclerView to the adapter and starts the first page load. Scrolling to the last row loads the
 * next page, and a refresh resets paging. loadPosts fetches a page, flattens each post into a
 * small JSON object, appends it to the shared posts array and hands that array to NewsAdapter. The
 * ad switches, gaps and ad unit come from the ADS_PREFS shared preferences, and each row holder
 * keeps its own ad state.
 */
package app.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AdManager;
import app.news.util.JsonWrapper;
import app.news.util.WpApiClient;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.synovan.ind.utils.MyApplication;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class NewsCategoryFragment extends Fragment {

    public static final String TAG = NewsCategoryFragment.class.getSimpleName();

    /**
     * Set while a scroll-triggered load is pending so later scroll events do not start another. It
     * is cleared on an error or on a non-empty page, so an empty page leaves it set and stops
     * scroll loads until a refresh.
     */
    public boolean loadingMore = false;
    public Activity activity;
    public String categoryId = "";
    /**
     * Holds every loaded page's flattened posts in load order; after a successful load the adapter
     * holds this same array.
     */
    public JSONArray posts = new JSONArray();
    /**
     * The next page number to put in the query; it advances only after a response that contains
     * posts.
     */
    public Integer page = 1;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created with the fragment, so a recreated view reuses the same adapter and its items.
     */
    public NewsAdapter adapter = new NewsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.news_cat_frag, container, false);
        activity=getActivity();

        SharedPreferences prefs = getActivity().getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);

        // The banner is shown only when banner_home_enable is stored as true; the default is
        // false.
        if(prefs.getBoolean("banner_home_enable",false)){
            ViewGroup adsBannerView = view.findViewById(R.id.bannerads);
            AdManager.getInstance().showBanner(getActivity(), adsBannerView);
        }


        // This id goes into every posts query and is read again from the arguments by the item
        // click listener.
        categoryId = getArguments().getString("id");

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // The first page is requested as soon as the view is built, before the listeners below are
        // attached.
        loadPosts();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh starts again from page 1 with a new empty array. The adapter keeps
                // showing the old array until this load succeeds and reassigns adapter.items.
                page = 1;
                loadingMore = false;
                posts = new JSONArray();
                loadPosts();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                // load the next page once the last item becomes visible
                if(!loadingMore && layoutManager != null) {
                    // For example, with 12 posts loaded, the row at position 11 becoming visible
                    // requests the next page; loadingMore blocks repeats until that load ends.
                    if(layoutManager.findLastVisibleItemPosition() == posts.length()-1) {
                        loadingMore = true;
                        loadPosts();
                    }
                }

            }
        });

        return view;
    }

    public final void loadPosts() {

        WpApiClient client = new WpApiClient();
        // The query asks for 12 posts of this category at the current page, for example
        // posts?categories=5&per_page=12&page=2.
        client.fetchPosts("posts?categories=" + categoryId + "&per_page=12&page=" + page, new WpApiClient.WpResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The refresh spinner is stopped for every load, whether a refresh or a scroll
                // started it.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // If parsing fails, including a post missing any field read below, the outer
                    // catch ends this response. Posts appended before the failure stay in posts,
                    // but page, loadingMore and the adapter are left unchanged.
                    JSONArray responsePostList = new JSONArray(result);

                    for(int i = 0; i < responsePostList.length(); i++) {
                        JSONObject postItem = responsePostList.getJSONObject(i);

                        // Each post is reduced to seven strings: id, link, rendered content,
                        // featured_image stored as image, rendered title, modified stored as time,
                        // and the author's display_name.
                        JSONObject item = new JSONObject();

                        String id = postItem.getString("id");
                        try {
                            item.put("id", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String link = postItem.getString("link");
                        try {
                            item.put("link", link);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String content = postItem.getJSONObject("content").getString("rendered");
                        try {
                            item.put("content", content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String image = postItem.getString("featured_image");
                        try {
                            item.put("image", image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String title = postItem.getJSONObject("title").getString("rendered");
                        try {
                            item.put("title", title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String time = postItem.getString("modified");
                        try {
                            item.put("time", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String displayName = postItem.getJSONObject("author_meta").getString("display_name");
                        try {
                            item.put("display_name", displayName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        posts.put(item);
                    }

                    // An empty page neither advances page nor clears loadingMore, which ends
                    // scroll paging at the last page.
                    if(responsePostList.length() > 0) {
                        page++;
                        loadingMore = false;
                    }

                    // Reassigning adapter.items here is also what swaps in the new array after a
                    // refresh.
                    adapter.items = posts;
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                swipeRefreshLayout.setRefreshing(false);
                // Clearing the flag lets the next scroll to the end retry the same page, because
                // page was not advanced.
                loadingMore = false;
            }
        });

    }

    /**
     * Binds each flattened post to a row holding both the news item and a native ad card. The card
     * is shown or hidden on every bind because holders are recycled.
     */
    public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public JSONArray items = new JSONArray();

        @Override
        public int getItemCount() {
            return items.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses type 1, so onCreateViewHolder always reaches the inflate branch.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != 1) {
                return null;
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_news_list_2, parent, false);
            return new NewsViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder instanceof NewsViewHolder) {
                NewsViewHolder holder = (NewsViewHolder) viewHolder;

                SharedPreferences prefs = holder.fragment.getActivity().getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);

                // The ad card shows only when native_enable_list is true, the position is a
                // multiple of native_list_gap_module and the network is available. With a gap of
                // 3, rows 0, 3 and 6 get a card; with the default gap of 1, every row does. All
                // other cases hide the card.
                if (prefs.getBoolean("native_enable_list", false)) {
                    if (position % prefs.getLong("native_list_gap_module",1) == 0
                            && AdManager.getInstance().isNetworkAvailable(holder.fragment.getActivity()))

                    {
                        holder.cardView.setVisibility(View.VISIBLE);

                        // build a native ad loader for this row and request an ad once
                        if(!holder.adLoaded){
                            String adUnit=prefs.getString("adm_native","");
                            Context context = holder.fragment.getActivity();
                            new AdLoader.Builder(context, adUnit).forNativeAd(new NativeAdLoadedListener2(holder)).withAdListener(new NativeAdErrorListener(holder)).build().loadAd(new AdRequest.Builder().build());
                        }
                    }
                    else {
                        holder.cardView.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.cardView.setVisibility(View.GONE);
                }

                // The title goes through Html.fromHtml because it is the rendered title, which may
                // contain markup or entities.
                JsonWrapper item = new JsonWrapper(items, position);

                holder.titleView.setText(Html.fromHtml(item.getString("title")));
                MyApplication.loadImage(null, holder.imageView, item.getString("image"));

                // New listeners are set on every bind, so a recycled holder acts on the item it
                // currently shows.
                holder.shareView.setOnClickListener(new ShareClickListener2(holder, item));

                holder.nameView.setText(item.getString("display_name"));

                holder.clickLayout.setOnClickListener(new NewsItemClickListener2(holder, item));
            }

        }
    }

    /**
     * Inner class, so each holder keeps the owning fragment, which the ad and click listeners use
     * to reach the activity, the arguments and startActivity.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout clickLayout;
        public TextView titleView;
        public TextView nameView;
        public ImageView shareView;
        public ImageView imageView;

        public NativeAdView nativeAdView;
        public CardView cardView;
        public TextView loadingView;
        public NewsCategoryFragment fragment;

        /**
         * Starts false for each new holder and is set only by NativeAdLoadedListener2; nothing
         * here resets it.
         */
        public boolean adLoaded = false;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fragment = NewsCategoryFragment.this;
            this.clickLayout = itemView.findViewById(R.id.click);
            this.titleView = itemView.findViewById(R.id.title);
            this.nameView = itemView.findViewById(R.id.name);
            this.shareView = itemView.findViewById(R.id.share);
            this.imageView = itemView.findViewById(R.id.image);
            this.nativeAdView=itemView.findViewById(R.id.nativeAdView);
            this.cardView=itemView.findViewById(R.id.cardNative);
            this.loadingView=itemView.findViewById(R.id.txtLoading);

        }
    }

}
