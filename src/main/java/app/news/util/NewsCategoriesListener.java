/*
 * Handles a successful dash API reply that holds news categories. When status is "1" it saves the
 * data array to preferences. If the news flag in the ads preferences is on, it then rebuilds the
 * main page's tabs and pager from a fixed first tab plus the saved categories; if the flag is off,
 * it hides both. Any other status shows the server's message as a toast. The URL, request and
 * response are logged in every case.
 */
package app.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.synovan.ind.activity.MainPage;
import com.synovan.ind.activity.MainPageNewsHost;
import com.synovan.ind.utils.MyApplication;

import app.ui.MainPagePageChangeListener;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoriesListener implements Response.Listener<JSONObject> {
    public final DashApiClient owner;
    public final String url;
    public final JsonWrapper request;

    public NewsCategoriesListener(DashApiClient owner, String url,
            JsonWrapper request) {
        this.owner = owner;
        this.url = url;
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The owner's pageHost is cast to the news host, so it must be that type by the time the
        // reply arrives.
        MainPageNewsHost host = (MainPageNewsHost) owner.pageHost;
        String status = new JsonWrapper(response).getString("status");
        if (status.equals("1")) {
            PrefsHelper prefsHelper = host.page.prefs;
            JSONArray data;
            try {
                // A missing data key, or one that is not an array, is stored as an empty array.
                data = response.has("data") ? response.getJSONArray("data") : new JSONArray();
            } catch (JSONException e) {
                e.printStackTrace();
                data = new JSONArray();
            }
            prefsHelper.editor.putString("news_category", data.toString());
            // commit writes synchronously, so the read-back below sees exactly this value.
            prefsHelper.editor.commit();

            MainPage page = host.page;
            SharedPreferences adsPrefs = page.getSharedPreferences("ADS_PREFS",
                    Context.MODE_PRIVATE);
            // news_enable defaults to false, so the tabs stay hidden until that flag has been
            // stored as true.
            if (!adsPrefs.getBoolean("news_enable", false)) {
                page.tabLayout.setVisibility(View.GONE);
                page.viewPager.setVisibility(View.GONE);
            } else {
                page.tabLayout.setVisibility(View.VISIBLE);
                page.viewPager.setVisibility(View.VISIBLE);
                try {
                    // the first tab is a fixed entry without an id
                    JSONArray categories = new JSONArray();
                    JsonWrapper topNews = new JsonWrapper();
                    topNews.put("id", "");
                    topNews.put("name", "बड़ी खबर");
                    categories.put(topNews.json);
                    // Categories are read back from what was just committed, and each element
                    // becomes a tab after the fixed one; two saved entries, for example, give
                    // three tabs.
                    JSONArray saved = new JSONArray(
                            page.prefs.prefs.getString("news_category", ""));
                    // With no saved categories the pager keeps whatever adapter it had, so the
                    // fixed tab is never shown alone.
                    if (saved.length() != 0) {
                        for (int i = 0; i < saved.length(); i++) {
                            categories.put(new JsonWrapper(saved, i).json);
                        }
                        page.viewPager.setAdapter(page.new JsonPagerAdapter(categories));
                        page.tabLayout.setupWithViewPager(page.viewPager);
                        page.tabLayout.setVisibility(View.VISIBLE);
                        page.viewPager.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                // Installed whenever the flag is on, even if building the tabs threw and the
                // exception was swallowed.
                page.viewPager.setOnPageChangeListener(new MainPagePageChangeListener(page));
            }
        } else {
            String message = new JsonWrapper(response).getString("message");
            Toast.makeText(MyApplication.appContext, message, Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, at debug level, with the full URL the client built.
        Log.d("WebApp",
                "JSON_API\nURL : " + url + "\nRequest : \n" + request.toString() +
                        "\nResponse : \n" +
                        response.toString());
    }
}
