/*
 * Shows one news post in an embedded WebView and lets the user type a URL or search terms that
 * open in a separate browser tab screen. handleIntent reads the launching intent: for
 * notification, search and trending launches it shows a shared loading dialog and asks the post
 * API for the post by id, handing the result to PostCallback; otherwise it builds the post from
 * intent extras and loads its link directly. NewsWebViewClient keeps http and https pages inside
 * the WebView, sends other schemes to the system, and mirrors the current URL into the search box.
 * onNewIntent reruns the same handling, and the back button depends on which screen launched this
 * one.
 */
package com.synovan.ind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synovan.ind.utils.MyApplication;

import app.common.DialogHelper;
import app.ads.AdManager;
import app.db.NotifyDbHelper;
import app.notify.work.NotifyService;
import app.ui.PostCallback;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;
import app.news.util.WpApiClient;

import mini.ucmini.privatebrowser.R;

public class NewsDetails extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public ImageView backButton;
    public Activity activity = this;
    public NotifyDbHelper dbHelper;
    public EditText searchUrlEdit;
    public PrefsHelper prefs = MyApplication.getPrefsHelper();
    public static final int NO_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);

        SharedPreferences adsSharedPreferences = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);

        // The banner is shown only when the ad preferences hold true for this key; a missing key
        // counts as disabled.
        boolean bannerEnabled = adsSharedPreferences.getBoolean("banner_news_detail_enable", false);

        if (bannerEnabled) {
            AdManager.getInstance().showBanner(NewsDetails.this, findViewById(R.id.bannerads));
        }
        dbHelper = new NotifyDbHelper(activity);

        webView = findViewById(R.id.webView);
        backButton = findViewById(R.id.back);
        progressBar = findViewById(R.id.progressBar);
        searchUrlEdit = findViewById(R.id.searchUrlEt);

        backButton.setOnClickListener(v -> onBackPressed());

        // Only the search action of the soft keyboard is handled; returning false for any other
        // action lets the system apply its default behaviour.
        searchUrlEdit.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String searchQuery = searchUrlEdit.getText().toString();

                    // An empty query is consumed with true so the keyboard action does nothing
                    // else, and no tab is created.
                    if (searchQuery.isEmpty())
                        return true;

                    DialogHelper.hideKeyboard(activity);

                    // Text already starting with a web scheme is treated as a URL; anything else
                    // becomes a search URL, with Uri.encode escaping spaces and symbols, so "cats
                    // and dogs" becomes query=cats%20and%20dogs.
                    if (searchQuery.startsWith("http://") || searchQuery.startsWith("https://")) {
                        prefs.editor.putString("LAST_CALLED_URL", searchQuery);
                        prefs.editor.commit();
                    } else {
                        searchQuery = "https://www.google.com/search?query=" + Uri.encode(searchQuery);
                    }

                    // an empty tab row is added and its row id becomes the current tab
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("NAME", (String) null);
                    values.put("URL", (String) null);
                    values.put("IMAGE", (String) null);
                    // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and
                    // that number is stored as a string.
                    prefs.editor.putString("TAB_ID", "" + database.insert("TABS_TABLE", null, values));
                    prefs.editor.commit();
                    // This write runs for URLs too, so the final LAST_CALLED_URL is always the URL
                    // or search URL that WebViewActivity should open.
                    prefs.editor.putString("LAST_CALLED_URL", searchQuery);
                    prefs.editor.commit();
                    NewsDetails.this.startActivity(new Intent(activity, WebViewActivity.class));

                    return true;

                default:
                    return false;
            }
        });

        handleIntent(getIntent());
    }

    /**
     * Settings and clients are applied on every call before loading, so a page loaded after
     * onNewIntent gets the same configuration.
     */
    public final void loadPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport is off while overview mode is on, so pages are laid out to the WebView's
        // width rather than a desktop-width viewport.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new NewsWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
    }

    public class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebApp", "shouldOverrideUrlLoading " + url);
            // Returning false lets the WebView load http and https links itself, which keeps news
            // navigation inside this screen.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // Other schemes, such as tel: or mailto:, go to whatever app handles ACTION_VIEW for
            // that URI; if none exists the exception is only logged, and true is still returned so
            // the WebView does not try to load it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebApp", "onPageStarted " + url);
            // webView.getUrl() is used rather than the url argument, so the box shows the
            // WebView's current URL.
            searchUrlEdit.setText(webView.getUrl());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebApp", "onPageFinished " + url);
            searchUrlEdit.setText(webView.getUrl());
            // The progress bar is hidden here and is not made visible again anywhere in this
            // class.
            progressBar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public final void handleIntent(Intent intent) {

        String postId = intent.getStringExtra("id");
        // Without a post id, only an error dialog is shown and nothing is loaded.
        if (postId == null || postId.isEmpty()) {
            DialogHelper.showMessageDialog(activity, "POST ID Error", Boolean.FALSE);
            return;
        }

        // "normal" clicks start NotifyService, while "image" clicks cancel the notification whose
        // id is in NOTI_ID, falling back to id 0 when that extra is absent.
        if (intent.getStringExtra("NOTI_TYPE_CLICK") != null) {
            if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("normal")) {
                activity.startService(new Intent(activity, NotifyService.class));
            } else if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("image")) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(intent.getIntExtra("NOTI_ID", 0));
            }
        }

        // A null extra is replaced with "" because a switch on a null String throws
        // NullPointerException.
        String intentFrom = intent.getStringExtra("INTENT_FROM") == null ? "" : intent.getStringExtra("INTENT_FROM");
        switch (intentFrom) {
            case "NOTI_BAR":
            case "NOTI_PAGE":
            case "SEARCH_PAGE":
            case "TREND_NEWS":
                // the loading dialog is shared and only built when none is showing
                if (DialogHelper.loadingDialog == null) {
                    DialogHelper.loadingDialog = new Dialog(activity);
                    DialogHelper.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    DialogHelper.loadingDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
                    DialogHelper.loadingDialog.setContentView(R.layout.loading);
                    DialogHelper.loadingDialog.setCancelable(false);
                    ((TextView) DialogHelper.loadingDialog.findViewById(R.id.loadingTv)).setText("Loading");
                    DialogHelper.loadingDialog.show();
                }
                // For these launch sources the page is not loaded here; PostCallback receives this
                // activity and handles the fetched post.
                new WpApiClient().fetchPosts("posts/" + postId, new PostCallback(this));
                return;
            default:
                break;
        }

        // For any other source the post fields come from intent extras, and only the link is used
        // to load the page.
        JsonWrapper object = new JsonWrapper();
        object.put("catId", intent.getStringExtra("catId"));
        object.put("id", intent.getStringExtra("id"));
        object.put("link", intent.getStringExtra("link"));
        object.put("content", intent.getStringExtra("content"));
        object.put("image", intent.getStringExtra("image"));
        object.put("title", intent.getStringExtra("title"));
        object.put("time", intent.getStringExtra("time"));

        postId = object.getString("id");
        loadPage(object.getString("link"));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WebApp", " onNewIntent");
        // setIntent is needed because onBackPressed reads INTENT_FROM from getIntent(), which
        // would otherwise still return the first intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        String starter = getIntent().getStringExtra("INTENT_FROM");
        // When opened from the notification bar, back opens MainPage and finishes this screen
        // instead of doing the default back action.
        if ("NOTI_BAR".equals(starter)) {
            activity.startActivity(new Intent(activity, MainPage.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
