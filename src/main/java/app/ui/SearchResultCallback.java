/*
 * Handles a WpApiClient search response for a SearchNews screen. It replaces the adapter's items
 * with the parsed JSON array, or shows the error text in a dialog.
 */
package app.ui;

import com.synovan.ind.activity.SearchNews;

import app.news.util.WpApiClient;

import app.common.DialogHelper;

import org.json.JSONArray;

public class SearchResultCallback implements WpApiClient.WpResponseCallback {
    public final SearchNews activity;

    public SearchResultCallback(SearchNews activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // The text is parsed before assignment, so an unparsable response leaves the old items
            // in place.
            activity.adapter.items = new JSONArray(response);
            // tell the adapter's observers that the data changed
            activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        DialogHelper.showMessageDialog(activity.activity, error, false);
    }
}
