/*
 * Receives the result of a post request made for NewsDetails. Both outcomes first close the shared
 * static loading dialog and clear it. An error shows its message in a non-cancelable dialog, and a
 * success parses the post, copies its fields into a JsonWrapper and loads the post's link in the
 * activity.
 */
package app.ui;

import android.app.Dialog;

import com.synovan.ind.activity.NewsDetails;

import app.common.DialogHelper;

import app.news.util.JsonWrapper;
import app.news.util.WpApiClient;

import org.json.JSONException;

public class PostCallback implements WpApiClient.WpResponseCallback {

    public final NewsDetails activity;

    public PostCallback(NewsDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final String message) {
        Dialog progressDialog = DialogHelper.loadingDialog;
        // The dialog is shared through a static field and may never have been shown, so it is
        // checked first and nulled afterwards, which stops a later call from dismissing it twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogHelper.loadingDialog.dismiss();
            DialogHelper.loadingDialog = null;
        }
        DialogHelper.showMessageDialog(this.activity.activity, message, Boolean.FALSE);
    }

    @Override
    public void onSuccess(final String jsonString) {
        Dialog progressDialog = DialogHelper.loadingDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogHelper.loadingDialog.dismiss();
            DialogHelper.loadingDialog = null;
        }
        // Fields are read from the top-level post; content and title are nested objects holding a
        // "rendered" string.
        final JsonWrapper post = new JsonWrapper(jsonString);
        final JsonWrapper result = new JsonWrapper();
        try {
            post.json.getJSONArray("categories").getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put("catId", "5");
        result.put("id", post.getString("id"));
        result.put("link", post.getString("link"));
        result.put("content", post.getChild("content").getString("rendered"));
        result.put("image", post.getString("featured_image"));
        result.put("title", post.getChild("title").getString("rendered"));
        result.put("time", post.getString("modified"));
        // The page is loaded from the post's link.
        activity.loadPage(result.getString("link"));

    }
}
