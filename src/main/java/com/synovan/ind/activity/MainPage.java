/*
 * Home screen that registers for push messages, links the toolbar icons to other screens and a
 * popup menu, and turns text from the search field into a web page request. Text from the search
 * button or the keyboard's search action becomes a URL. An empty row is inserted into TABS_TABLE,
 * its row id is stored under TAB_ID and the target under LAST_CALLED_URL, and then WebViewActivity
 * starts. A link the activity was launched with takes the same route. Back press can show an
 * interstitial ad and then an exit dialog. Without network, a dialog is built whose buttons lead
 * to system settings (request 1001) or quit.
 */
package com.synovan.ind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;
import com.synovan.ind.utils.MyApplication;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.common.DialogHelper;
import app.db.NotifyDbHelper;
import app.news.HomeFragment;
import app.news.NewsCategoryFragment;
import app.ui.ContactUsClickListener;
import app.ui.DisclaimerClickListener;
import app.ui.PrivacyPolicyClickListener;
import app.news.util.DashApiClient;
import d.app.core.util.DismissDialogCancelListener;
import app.news.util.DismissDialogSelectListener;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;
import app.news.util.SelectionCallback;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;

@SuppressLint("WrongConstant")
public class MainPage extends AppCompatActivity {
    /**
     * Created in onCreate and used only to add placeholder rows to TABS_TABLE, so performSearch
     * must not run before onCreate.
     */
    public NotifyDbHelper dbHelper;
    public ImageView menuDotView;
    public ImageView notificationView;
    public ImageView searchView;
    public EditText searchUrlField;
    public Button searchButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Taken from MyApplication when the activity object is built. Its editor and prefs fields are
     * used directly, and each put is followed by a commit.
     */
    public PrefsHelper prefs = MyApplication.getPrefsHelper();
    /**
     * Alias of this activity, used as the Context for intents, dialogs and keyboard handling.
     */
    public Activity activity = this;

    /**
     * Gives one pager page per element of items. Position 0 is always a HomeFragment whatever its
     * JSON holds, though its tab title still comes from items[0].name. For three items the pages
     * are home, category items[1].id and category items[2].id.
     */
    public class JsonPagerAdapter extends FragmentStatePagerAdapter {
        public JSONArray items;

        public JsonPagerAdapter(JSONArray items) {
            super(MainPage.this.getSupportFragmentManager());
            this.items = items;
        }

        @Override
        public int getCount() {
            // items must be non-null; the page count follows the array length exactly.
            return this.items.length();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new HomeFragment();
            }
            NewsCategoryFragment fragment = new NewsCategoryFragment();
            Bundle args = new Bundle();
            // The category fragment learns which category to show only through this "id" argument,
            // read as a string from element position.
            args.putString("id", new JsonWrapper(this.items, position).getString("id"));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return new JsonWrapper(this.items, position).getString("name");
        }
    }

    /**
     * Sets up a DashApiClient for "category_list" with empty JsonWrapper parameters, and attaches
     * an empty ActivityContainer and a MainPageNewsHost bound to this activity as its hosts. Runs
     * from onCreate when the network is available and again after returning from settings.
     */
    public void initCategoryList() {
        DashApiClient client = new DashApiClient("category_list", new JsonWrapper());
        DashApiClient.ActivityContainer activityContainer = new DashApiClient.ActivityContainer() {};
        DashApiClient.PageContainer pageContainer = new MainPageNewsHost(this);
        client.host = activityContainer;
        client.pageHost = pageContainer;
    }

    /**
     * The popup is dismissed before the new screen starts. BannerDetails gets the page address as
     * "url" and the view mode "2" as "typeView".
     */
    public void openPrivacyPolicy(PopupWindow window) {
        window.dismiss();
        Intent intent = new Intent(this.activity, BannerDetails.class);
        intent.putExtra("url", "https://policy-site.example/privacy-policy.html");
        intent.putExtra("typeView", "2");
        startActivity(intent);
    }

    /**
     * Each call builds and shows a new dialog. "ok" goes to the store page, "not_now" only closes
     * the dialog, and "have_rated" ends the app.
     */
    public void showExitDialog() {
        final Dialog exitDialog = DialogHelper.createDialog(this.activity, R.layout.exit_alert, R.id.layout);
        exitDialog.show();
        exitDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainPage.this.openRatingPage(exitDialog);
            }
        });
        exitDialog.findViewById(R.id.not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(R.id.have_rated).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                exitDialog.dismiss();
                // finishAffinity closes every activity of this task, and System.exit(0) then ends
                // the process itself.
                MainPage.this.finishAffinity();
                System.exit(0);
            }
        });
    }

    public void openRatingPage(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The listing address is built from getPackageName, so it follows the app's own package
        // id.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    public void performSearch(View view) {
        String url = this.searchUrlField.getText().toString();
        if (!url.isEmpty()) {
            DialogHelper.hideKeyboard(this.activity);
            if (url.startsWith("http://") || url.startsWith("https://")) {
                this.prefs.editor.putString("LAST_CALLED_URL", url);
                this.prefs.editor.commit();
            } else {
                url = "https://www.google.com/search?query=" + Uri.encode(url);
            }
            StringBuilder sb = new StringBuilder("");
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // A row with only null columns acts as a placeholder tab; insert returns its new row
            // id, or -1 if the insert fails.
            contentValues.put("NAME", (String) null);
            contentValues.put("URL", (String) null);
            contentValues.put("IMAGE", (String) null);
            long tabId = writableDatabase.insert("TABS_TABLE", null, contentValues);
            // The row id is stored as text, so row 7 gives TAB_ID "7" and a failed insert gives
            // "-1".
            sb.append(tabId);
            this.prefs.editor.putString("TAB_ID", sb.toString());
            this.prefs.editor.commit();
            // Written again after TAB_ID so LAST_CALLED_URL holds the final URL in both branches,
            // including a wrapped search query.
            this.prefs.editor.putString("LAST_CALLED_URL", url);
            this.prefs.editor.commit();
            // The intent carries no extras; the tab id and URL reach the next screen only through
            // the preferences written above.
            startActivity(new Intent(this.activity, WebViewActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen opened from the no-network dialog uses 1001; resultCode is
        // ignored because the network check below decides.
        if (requestCode != 1001) {
            return;
        }
        if (AdManager.getInstance().isNetworkAvailable(this.activity)) {
            initCategoryList();
            return;
        }
        finishAffinity();
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        // With no stored value the default is false, so no ad is tried and the exit dialog appears
        // at once.
        if (sharedPreferences.getBoolean("interstitial_enable_back_press", false)) {
            // Both outcomes lead to the exit dialog, so the user reaches it whether or not an ad
            // is shown.
            AdManager.getInstance().showInterstitial(this, new AdCallback() {
                @Override
                public void onAdDismissed() {
                    MainPage.this.showExitDialog();
                }

                @Override
                public void onAdSkipped() {
                    MainPage.this.showExitDialog();
                }
            });
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first level sets logging to logcat and the second turns off on-screen alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_APP_ID");
        setContentView(R.layout.main_page);
        this.dbHelper = new NotifyDbHelper(this.activity);
        this.searchButton = findViewById(R.id.search_button);
        this.menuDotView = findViewById(R.id.menuDot);
        this.searchView = findViewById(R.id.search);
        this.notificationView = findViewById(R.id.notification);
        this.viewPager = findViewById(R.id.viewpager);
        this.tabLayout = findViewById(R.id.tab_layout);
        // Both are hidden at start, and nothing in this class makes them visible again.
        this.tabLayout.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.GONE);
        this.searchUrlField = findViewById(R.id.searchUrlEt);
        // Every device subscribes to the base topic. A stored id other than "0" adds a
        // per-category topic, so "5" gives "CategorySubscribeTopic5". With no stored value the
        // suffix is empty and the base topic is subscribed again.
        String selectCatId = this.prefs.prefs.getString("selectCatId", "");
        FirebaseMessaging.getInstance().subscribeToTopic("CategorySubscribeTopic");
        if (!selectCatId.equals("0")) {
            FirebaseMessaging.getInstance().subscribeToTopic("CategorySubscribeTopic" + selectCatId);
        }
        this.notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainPage.this.startActivity(new Intent(MainPage.this.activity, NotiFication.class));
            }
        });
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainPage.this.startActivity(new Intent(MainPage.this.activity, SearchNews.class));
            }
        });
        this.menuDotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A new popup is built on each tap. Being focusable and outside-touchable, it
                // closes on a touch outside it or on back.
                final PopupWindow popupWindow = new PopupWindow(MainPage.this.activity);
                View menuView = MainPage.this.getLayoutInflater().inflate(R.layout.menu_dot_lay, null);
                menuView.setAnimation(AnimationUtils.loadAnimation(MainPage.this, R.anim.popupanim));
                // setElevation exists only from API 21, so older devices get the popup without a
                // shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    popupWindow.setElevation(MainPage.this.getResources().getDimension(R.dimen._10sdp));
                }
                popupWindow.setContentView(menuView);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(MainPage.this.menuDotView, Gravity.TOP | Gravity.END, 0, 0);
                // Only the privacy handler gets the popup, so it can dismiss it as
                // openPrivacyPolicy does.
                menuView.findViewById(R.id.privacyPolicyClick).setOnClickListener(new PrivacyPolicyClickListener(MainPage.this, popupWindow));
                menuView.findViewById(R.id.contactUsClick).setOnClickListener(new ContactUsClickListener(MainPage.this));
                menuView.findViewById(R.id.disclaimerClick).setOnClickListener(new DisclaimerClickListener(MainPage.this));
            }
        });
        if (AdManager.getInstance().isNetworkAvailable(this.activity)) {
            initCategoryList();
        } else {
            Activity activity = this.activity;
            SelectionCallback selectionCallback = new SelectionCallback() {
                @Override
                public final void onSelected(int which) {
                    // Choice 1 opens system settings with request code 1001, handled in
                    // onActivityResult. Any other value quits the whole app.
                    if (which == 1) {
                        MainPage.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1001);
                    } else {
                        MainPage.this.finishAffinity();
                        System.exit(0);
                    }
                }
            };
            Dialog dialog = DialogHelper.createDialog(activity, R.layout.internet_error, R.id.layout);
            // Both buttons share one callback; the listener classes decide which choice value it
            // receives.
            dialog.findViewById(R.id.setting).setOnClickListener(new DismissDialogSelectListener(dialog, selectionCallback));
            dialog.findViewById(R.id.cancel).setOnClickListener(new DismissDialogCancelListener(dialog, selectionCallback));
        }
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                SharedPreferences sharedPreferences = MainPage.this.getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
                // Same ad gate as the back button but with its own key, so the two can be switched
                // on separately.
                if (sharedPreferences.getBoolean("interstitial_enable_search_button", false)) {
                    AdManager.getInstance().showInterstitial(MainPage.this, new AdCallback() {
                        @Override
                        public void onAdDismissed() {
                            MainPage.this.performSearch(view);
                        }

                        @Override
                        public void onAdSkipped() {
                            MainPage.this.performSearch(view);
                        }
                    });
                } else {
                    MainPage.this.performSearch(view);
                }
            }
        });
        this.searchUrlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false so the default handling still runs. An empty
                // field returns true, which uses up the action without opening anything.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String url = MainPage.this.searchUrlField.getText().toString();
                if (url.isEmpty()) {
                    return true;
                }
                DialogHelper.hideKeyboard(MainPage.this.activity);
                // Repeats performSearch step by step, so a change to how searches open must be
                // made in both places.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    MainPage.this.prefs.editor.putString("LAST_CALLED_URL", url);
                    MainPage.this.prefs.editor.commit();
                } else {
                    url = "https://www.google.com/search?query=" + Uri.encode(url);
                }
                StringBuilder sb = new StringBuilder("");
                SQLiteDatabase writableDatabase = MainPage.this.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("NAME", (String) null);
                contentValues.put("URL", (String) null);
                contentValues.put("IMAGE", (String) null);
                long tabId = writableDatabase.insert("TABS_TABLE", null, contentValues);
                sb.append(tabId);
                MainPage.this.prefs.editor.putString("TAB_ID", sb.toString());
                MainPage.this.prefs.editor.commit();
                MainPage.this.prefs.editor.putString("LAST_CALLED_URL", url);
                MainPage.this.prefs.editor.commit();
                MainPage.this.startActivity(new Intent(MainPage.this.activity, WebViewActivity.class));
                return true;
            }
        });
        // A launch link is opened exactly as given, with no scheme check or search wrapping. It
        // gets its own placeholder tab row and starts WebViewActivity on top of this screen after
        // all listeners are set.
        Uri data = getIntent().getData();
        if (data != null) {
            String uri = data.toString();
            StringBuilder sb = new StringBuilder("");
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("NAME", (String) null);
            contentValues.put("URL", (String) null);
            contentValues.put("IMAGE", (String) null);
            long tabId = writableDatabase.insert("TABS_TABLE", null, contentValues);
            sb.append(tabId);
            this.prefs.editor.putString("TAB_ID", sb.toString());
            this.prefs.editor.commit();
            this.prefs.editor.putString("LAST_CALLED_URL", uri);
            this.prefs.editor.commit();
            startActivity(new Intent(this.activity, WebViewActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
