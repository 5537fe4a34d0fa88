/*
 * Shows a single web page, passed as the "url" intent extra, in a WebView with JavaScript, DOM
 * storage and zoom enabled. A custom client keeps http and https links inside the view and hands
 * every other scheme to the system as an ACTION_VIEW intent. It also copies the page title into
 * the header when a page starts and when it finishes. Back steps through the WebView's history
 * before leaving the activity.
 */
package com.synovan.ind.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mini.ucmini.privatebrowser.R;

@SuppressLint("WrongConstant")
public class BannerDetails extends AppCompatActivity {

    public TextView titleView;
    public ImageView backButton;
    public WebView webView;
    public String httpPrefix = "http://";
    public String httpsPrefix = "https://";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_dsetais);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        webView = findViewById(R.id.webView);
        String url = getIntent().getStringExtra("url");

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.setWebViewClient(new BannerWebViewClient());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public class BannerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebApp", "onPageFinished " + url);
            String title = webView.getTitle();
            // A null title clears the header instead of leaving the previous text in place.
            if (title == null) {
                titleView.setText("");
            } else {
                titleView.setText(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebApp", "onPageStarted " + url);
            // At page start getTitle may still return the previous page's title. onPageFinished
            // sets it again once the new page has loaded.
            String title = webView.getTitle();
            if (title == null) {
                titleView.setText("");
            } else {
                titleView.setText(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebApp", "shouldOverrideUrlLoading  " + url);

            // Links such as mailto: or other non-web schemes go to whichever app handles them.
            // Returning true keeps the WebView from trying to load them, even when no app is found
            // and the exception is caught.
            if (!url.startsWith(httpPrefix) && !url.startsWith(httpsPrefix)) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // the web view goes on itself, so a redirect leaves no entry that back would load again
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        // Read straight after goBack, while the earlier page is still loading, so this may show
        // the current title. The page callbacks update it once that page loads.
        String title = webView.getTitle();
        if (title == null) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }
}
