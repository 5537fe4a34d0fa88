package app.news.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

// the POST request with a JSON body that DashApiClient sends
public class DashApiRequest extends JsonObjectRequest {

    public DashApiRequest(DashApiClient owner, int method, String url, JSONObject json,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, json, listener, errorListener);
    }
}
