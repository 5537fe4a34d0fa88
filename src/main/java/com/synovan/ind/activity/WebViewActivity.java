/*
 * Runs an in-app browser page. onCreate wires the URL bar, home button, menu and drawer entries,
 * then calls setupWebView only once storage permission is held, either at once or later from
 * onRequestPermissionsResult. The page to open comes from the LAST_CALLED_URL preference, which
 * onPageFinished rewrites after each load and onActivityResult reloads when certain screens return
 * RESULT_OK. NotifyDbHelper tables are shared state: finished pages go to HISTORY_TABLE, bookmarks
 * to BOOKMARK_TABLE, downloads to DOWNLOAD_TABLE before a DownloadJobService job is scheduled, and
 * onPause stores a page snapshot in TABS_TABLE whose rows onResume counts for the tabs badge. A
 * page's geolocation prompt parks its callback in fields until requestLocation can answer it.
 */
package com.synovan.ind.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.synovan.ind.services.DownloadJobService;
import com.synovan.ind.utils.MyApplication;

import app.common.DialogHelper;
import app.ui.WebViewClickHandler;
import app.ads.AdCallback;
import app.ads.AdManager;
import app.db.NotifyDbHelper;
import app.news.util.DismissDialogWebViewListener;
import app.news.util.PrefsHelper;
import app.news.util.StorageUtils;
import app.news.util.WebViewCallback;

import java.io.File;
import java.io.FileOutputStream;

import mini.ucmini.privatebrowser.R;

/**
 * Acts as the single OnClickListener for the menu icon, tabs icon and drawer entries; onClick
 * tells them apart by comparing the clicked view with the stored field references.
 */
@SuppressLint("WrongConstant")
public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int NO_FLAG = 0;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Points at this same instance, so anonymous listeners below can pass the activity where plain
     * this would mean the listener.
     */
    public Activity activity = this;
    public DrawerLayout drawerLayout;
    public TextView urlTextView;
    public NotifyDbHelper databaseHelper;
    public ImageView menuIcon, tabsIcon, weblogoView, homeIconView;
    public LinearLayout historyLayout, bookmarkLayout, downloadLayout, addBookmarkLayout, refreshLayout;
    public TextView tabsCountText;
    /**
     * Serves both as the permission request code and as the startActivityForResult code, so either
     * route comes back into requestLocation.
     */
    public int locationRequestCode = 102;
    /**
     * Set by onGeolocationPermissionsShowPrompt and held until requestLocation finds permission
     * granted and GPS on, then invoked once with this origin.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    /**
     * Routes the storage permission result to its branch in onRequestPermissionsResult, where a
     * denial finishes the activity.
     */
    public int storageRequestCode = 101;
    /**
     * prefs.prefs is read and prefs.editor is written with commit, so values are saved before the
     * next line runs.
     */
    public PrefsHelper prefs = MyApplication.getPrefsHelper();

    /**
     * shouldOverrideUrlLoading keeps only URLs with these exact lowercase prefixes inside the web
     * view.
     */
    public String httpPrefix = "http://", httpsPrefix = "https://";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        SharedPreferences sharedPreferences = getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        // The flag defaults to false, so a missing key leaves the banner hidden.
        boolean bannerEnabled = sharedPreferences.getBoolean("banner_webview_activity_enable", false);
        if (bannerEnabled) {
            AdManager.getInstance().showBanner(this, findViewById(R.id.bannerads));

        }

        databaseHelper = new NotifyDbHelper(activity);
        homeIconView = findViewById(R.id.homeIcon);
        progressBar = findViewById(R.id.progressBar);
        drawerLayout = findViewById(R.id.drawerLayout);
        tabsIcon = findViewById(R.id.tabs);
        tabsCountText = findViewById(R.id.tabsCount);
        menuIcon = findViewById(R.id.menu);
        urlTextView = findViewById(R.id.headerUrlTv);
        webView = findViewById(R.id.webView);
        weblogoView = findViewById(R.id.weblogo);
        historyLayout = findViewById(R.id.historyClick);
        refreshLayout = findViewById(R.id.refreshClick);
        addBookmarkLayout = findViewById(R.id.addBookmarkClick);
        downloadLayout = findViewById(R.id.downloadClick);
        bookmarkLayout = findViewById(R.id.bookmarkClick);

        urlTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String url = urlTextView.getText().toString();
                    // Returning false on empty text lets the keyboard treat Done in its default
                    // way.
                    if (url.isEmpty())
                        return false;
                    DialogHelper.hideKeyboard(activity);
                    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                        url = "https://www.google.com/search?query=" + Uri.encode(url);
                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                }
                return false;
            }
        });

        homeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving via home waits on the interstitial; both outcomes clear LAST_CALLED_URL,
                // commit it and finish with RESULT_OK, so the current page is forgotten whether or
                // not an ad showed.
                AdManager.getInstance().showInterstitial(WebViewActivity.this, new AdCallback() {
                    @Override
                    public void onAdSkipped() {
                        prefs.editor.putString("LAST_CALLED_URL", "");
                        prefs.editor.commit();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onAdDismissed() {
                        prefs.editor.putString("LAST_CALLED_URL", "");
                        prefs.editor.commit();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        });
        menuIcon.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        tabsIcon.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        addBookmarkLayout.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        // Without permission, checkStoragePermission has already asked for it;
        // onRequestPermissionsResult then runs setupWebView on grant or finishes on denial.
        if (checkStoragePermission())
            setupWebView();
    }

    /**
     * Configures the web view, attaches the page and chrome clients, loads the stored URL and
     * installs the download handler; it runs only after storage permission is granted.
     */
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        // Stays as this fallback if the package lookup throws.
        String versionName = "unKnow";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app name and version are appended straight after the stock agent with no separator,
        // so for version 2.1 the agent ends in the app name followed by 2.1.
        String newUA = ua + getString(R.string.app_name) + versionName;
        webSettings.setUserAgentString(newUA);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The mixed content setting exists only from Lollipop; NEVER_ALLOW blocks http resources
        // on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeHandler());
        // Reads the stored URL, with an empty string as default when none has been saved.
        webView.loadUrl(prefs.prefs.getString("LAST_CALLED_URL", ""));
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Derives the file name from the URL, the Content-Disposition header and the MIME
                // type; this name is the key for the duplicate checks below.
                final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                Log.d("WebApp", "DownloadStart URL " + url + "\nuserAgent " + userAgent + "\ncontentDisposition " + contentDisposition + "\nmimeType " + mimetype + " Length " + contentLength);
                // Without permission the request is re-issued, a toast is shown and this download
                // is dropped, so the user has to tap again.
                if (!checkStoragePermission()) {
                    String msg = "Please grant  storage permission & try again!";
                    DialogHelper.showToast(activity, msg);
                    return;
                }
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // Duplicates are matched by file name alone, so two different URLs that yield the
                // same name count as one download.
                String sql = "SELECT  COUNT(ID) AS count FROM DOWNLOAD_TABLE WHERE NAME=?";
                Cursor cursor = db.rawQuery(sql, new String[]{filename});
                Integer downloadCount = 0;
                // COUNT returns one row; the zero-row guard just keeps downloadCount at 0.
                if (cursor.getCount() <= 0) {
                    downloadCount = 0;
                } else {
                    cursor.moveToFirst();
                    downloadCount = cursor.getInt(cursor.getColumnIndex("count"));
                }
                cursor.close();
                // Any row for this name blocks the download, whatever its STATUS, so both finished
                // and in-progress entries stop it.
                if (downloadCount > 0) {
                    String msg = "Already downloaded/progress <b>" + filename + "</b>";
                    DialogHelper.showMessageDialog(activity, msg, Boolean.FALSE);
                    return;
                } else {
                    StringBuilder fileFullPath = new StringBuilder();
                    // The path is appDir followed directly by the file name, so appDir is expected
                    // to end with a separator.
                    fileFullPath.append(StorageUtils.appDir).append(filename);
                    File file = new File(fileFullPath.toString());
                    if (file.exists()) {
                        String msg = "Already file exits in storage <b>" + filename + "</b>";
                        DialogHelper.showMessageDialog(activity, msg, Boolean.FALSE);
                        return;
                    }
                }
                // The row is inserted with STATUS 0 before the job is scheduled, so its id can go
                // to the job as DOWNLOAD_ID and a second tap on the same file is caught by the
                // count query.
                ContentValues values = new ContentValues();
                values.put("NAME", filename);
                values.put("URL", url);
                values.put("IMAGE", "");
                values.put("MIME_TYPE", mimetype);
                values.put("FILE_LENGHT", contentLength);
                values.put("STATUS", 0);
                long newRowId = databaseHelper.getWritableDatabase().insert("DOWNLOAD_TABLE", null, values);
                // Hands the job the URL, file name and row id, the id being passed as a string.
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("FILE_URL", url);
                bundle.putString("FILE_NAME", filename);
                bundle.putString("DOWNLOAD_ID", String.valueOf(newRowId));
                DownloadJobService.scheduleJob(activity, bundle);
                String msg = "Downloading " + filename;
                DialogHelper.showToast(activity, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            webView.loadUrl(prefs.prefs.getString("LAST_CALLED_URL", ""));
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            webView.loadUrl(prefs.prefs.getString("LAST_CALLED_URL", ""));
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            webView.loadUrl(prefs.prefs.getString("LAST_CALLED_URL", ""));
        } else if (requestCode == locationRequestCode) {
            requestLocation();
        }
    }

    @Override

    public void onClick(View v) {
        if (v == menuIcon) {
            // The drawer opens from the right edge.
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (v == addBookmarkLayout) {
            // Each tap inserts a new BOOKMARK_TABLE row holding the current title and URL; no
            // check is made for an existing one.
            String title = webView.getTitle();
            String url = webView.getUrl();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("NAME", title);
            values.put("URL", url);
            db.insert("BOOKMARK_TABLE", null, values);
            WebViewCallback callback = new WebViewCallback() {

            };
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setBackgroundDrawableResource(R.color.trans);
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            dialog.setContentView(R.layout.success_dialog);
            dialog.setCancelable(false);
            LinearLayout layout = dialog.findViewById(R.id.lay);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // dialog takes 85% of the screen width
            int widthPixels = metrics.widthPixels;
            // Integer arithmetic: a 1080 px wide screen gives 1080 - 162 = 918 px.
            layoutParams.width = widthPixels - widthPixels * 15 / 100;
            layout.setLayoutParams(layoutParams);
            ((TextView) dialog.findViewById(R.id.message)).setText("Web page added to Bookmark");
            dialog.findViewById(R.id.ok).setOnClickListener(new DismissDialogWebViewListener(dialog, callback));
            dialog.show();
        } else {
            // Every other clicked view closes the drawer, then is handed to WebViewClickHandler
            // 100 ms later on the main thread.
            drawerLayout.closeDrawers();
            new Handler().postDelayed(new WebViewClickHandler(this, v), 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String tabId = prefs.prefs.getString("TAB_ID", "");
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            // A snapshot is saved only when TAB_ID is set and the page URL starts with http (https
            // included); otherwise the "Tabs not updated" toast shows.
            if (bitmap != null && !tabId.isEmpty() && webView.getUrl() != null && webView.getUrl().toLowerCase().startsWith("http")) {
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                try {
                    File dir = new File(StorageUtils.tabsDir);
                    if (!dir.isDirectory()) {
                        dir.mkdir();
                    }
                    // For TAB_ID "7" the image path is tabsDir followed by my_tabs_7.jpg, so each
                    // tab keeps one file that is replaced on every pause.
                    StringBuilder imageName = new StringBuilder(StorageUtils.tabsDir).append("my_tabs_").append(tabId).append(".jpg");
                    File pictureFile = new File(imageName.toString());
                    if (pictureFile.exists()) {
                        pictureFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(imageName.toString());
                    // JPEG at quality 100 is written straight into the stream opened on that path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    String title = webView.getTitle();
                    String url = webView.getUrl();
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("NAME", title);
                    values.put("URL", url);
                    values.put("IMAGE", imageName.toString());
                    if (tabId.isEmpty()) {
                        db.insert("TABS_TABLE", null, values);
                    } else {
                        // Updates the row whose ID equals TAB_ID with the title, URL and image
                        // path.
                        db.update("TABS_TABLE", values, "ID = " + tabId, null);
                        long newRowId = Long.parseLong(tabId);
                    }
                } catch (Exception e) {
                    String message = e.getLocalizedMessage();
                    DialogHelper.showToast(activity, message);
                }

            } else {
                String message = "Tabs not updated";
                DialogHelper.showToast(activity, message);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "SELECT  COUNT(*) count FROM TABS_TABLE";
        Cursor cursor = db.rawQuery(sql, null);
        Integer count = 0;
        if (cursor.getCount() <= 0) {
            count = 0;
        } else {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        // An empty table still shows 1 on the badge.
        if (count == 0)
            count = 1;
        tabsCountText.setText("" + count);
    }

    /**
     * Besides reporting the grant, this asks for the permission whenever it is missing, so calling
     * it can open the system dialog.
     */
    public final Boolean checkStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            return false;
        }
    }

    /**
     * Works in three stages: ask for location permission, else send the user to location settings
     * if GPS is off, else grant the parked geolocation callback; the first two come back here
     * through onRequestPermissionsResult or onActivityResult.
     */
    public final void requestLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse permission is enough to pass this step.
        if (locationPermission != PackageManager.PERMISSION_GRANTED && locationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
        } else if (!gpsEnabled) {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(myIntent, locationRequestCode);
        } else {
            // Allows the origin for this request only; the false argument means the grant is not
            // remembered.
            geolocationCallback.invoke(geolocationOrigin, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves with RESULT_OK only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // Only the first result, fine location, is read; a coarse-only grant still shows the
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                Toast.makeText(activity, "Please enable Location Setting Permission!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == storageRequestCode) {
            // A denial closes the screen, since setupWebView never runs without storage
            // permission.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(activity, "Please enable storage Setting Permission!", Toast.LENGTH_LONG).show();
                finish();
            } else {
                setupWebView();
            }
        }

    }

    /**
     * Keeps the URL bar, progress bar, LAST_CALLED_URL and history table in step with page loads,
     * and picks which links stay in the web view.
     */
    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebApp", "onPageStarted " + url);
            // Resets the bar so progress from the previous page does not show at the start.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            urlTextView.setText(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebApp", "onPageFinished " + url);
            progressBar.setVisibility(View.INVISIBLE);
            urlTextView.setText(url);
            // Each finished load becomes the page that setupWebView and onActivityResult reopen.
            prefs.editor.putString("LAST_CALLED_URL", url);
            prefs.editor.commit();
            String title = view.getTitle();
            if (title == null) title = "";
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("NAME", title);
            values.put("URL", url);
            // A row is added for every finished load, so reloads and redirects each add one.
            db.insert("HISTORY_TABLE", null, values);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebApp", "shouldOverrideUrlLoading " + url);
            if (url == null) return true;
            // Any URL containing youtube.com, on any host or path, is handed to the system viewer
            // instead of loading here.
            if (url.contains("youtube.com")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // The prefix check is case sensitive, so a URL starting with uppercase HTTPS takes the
            // external intent route.
            boolean status = url.startsWith(httpPrefix) || url.startsWith(httpsPrefix);
            if (status) {
                return false; // the web view goes on itself: a redirect leaves no entry for back to load again
            } else {
                try {
                    // Other schemes such as mailto: or tel: go to the system; if no app can open
                    // them the failure is swallowed, and true still keeps the web view from
                    // loading them.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
            }
            return true;
        }
    }

    /**
     * Handles page permission requests, progress, icon, title and geolocation prompts for the web
     * view.
     */
    public class WebChromeHandler extends WebChromeClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // no site gets the camera or microphone; answered here alone, as a request takes one answer (super denies too)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                request.deny();
            }
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // Keeps the default handling when a page withdraws a request.
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("WebApp", newProgress + "");
            progressBar.setProgress(newProgress);
            // A value of 0 only resets the bar and leaves its visibility as it was; 100 hides it
            // and any value from 1 to 99 shows it.
            if (newProgress <= 0) return;
            if (newProgress == 100)
                progressBar.setVisibility(View.INVISIBLE);
            else
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            Log.d("WebApp", "onReceivedIcon");
            // A null icon falls back to the bundled web_icon image.
            if (icon != null)
                weblogoView.setImageBitmap(icon);
            else
                weblogoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.web_icon));
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("WebApp", title);
            // Sets the activity's title to the page title.
            setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Stores the callback and origin for requestLocation, which may answer only later,
            // after a permission dialog or the settings screen.
            geolocationCallback = callback;
            geolocationOrigin = origin;
            requestLocation();
        }
    }

}
