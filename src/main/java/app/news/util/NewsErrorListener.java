/*
 * Volley error callback for dash API calls. It keeps the full request URL and JSON body so that,
 * on failure, the owning client's getErrorMessage can build a report, which goes to the error log;
 * nothing is shown to the user.
 */
package app.news.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NewsErrorListener implements Response.ErrorListener {
    public final DashApiClient owner;
    public final String url;
    public final JsonWrapper request;

    public NewsErrorListener(DashApiClient owner, String url,
            JsonWrapper request) {
        this.owner = owner;
        this.url = url;
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Log.e("WebApp",
                owner.getErrorMessage(url,
                        request.toString(), error));

    }
}
