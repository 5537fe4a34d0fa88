/*
 * Fetches data from a JSON web API by GET. fetchPosts appends the given path to a base URL stored
 * in preferences and queues a string request on one static Volley queue shared by all instances.
 * It then hands the raw body, or a short error label, to the caller's callback. Each instance
 * keeps a text log of the URL and the response or error details, and writes it to the debug log
 * when the request ends.
 */
package app.news.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.synovan.ind.utils.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class WpApiClient {
    public Context context;
    /**
     * Never cleared, so a client reused for several fetches accumulates every call's lines in one
     * growing log.
     */
    public StringBuilder log;
    // one queue, and its dispatcher threads, for every client's requests
    public static RequestQueue requestQueue;

    /**
     * One of the two methods runs per request, on the main thread as Volley delivers results;
     * onError gets only the category label, not the code or body.
     */
    public interface WpResponseCallback {
        void onSuccess(String string);

        void onError(String string);
    }

    public WpApiClient() {
        log = new StringBuilder();
        context = MyApplication.appContext;
    }

    public void fetchPosts(String type, final WpResponseCallback callback) {
        String url = MyApplication.getPrefsHelper().prefs.getString("WP_API_URL", "https://news-site.example/wp-json/wp/v2/") + type;
        log.append("BASE URL : " + url);

        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log.append("\nRESPONSE : " + response);
                        // The callback runs before the log is written, so an exception thrown
                        // inside it skips the log line.
                        callback.onSuccess(response);
                        Log.d("WebApp", log.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(getErrorMessage(error));
                        Log.d("WebApp", log.toString());
                    }

                }
        ) {
            @Override
            @SuppressLint("RestrictedApi")
            public Map<String, String> getHeaders() {
                // A fresh map is built on every call and replaces Volley's default headers,
                // sending a fixed browser-style user agent and a form content type.
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent",
                        "Mozilla/5.0 (compatible; Rigor/1.0.0; http://rigor.com)");
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                // Returning null means no form parameters are encoded, so the GET request carries
                // no body.
                return null;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Allows 30000 ms per attempt, well above Volley's default, with the default retry count
        // and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Maps a Volley error to a short label for the callback, and appends the HTTP code and body,
     * when a reply exists, to the instance log.
     */
    private String getErrorMessage(VolleyError error) {
        String errorMessage = "Unknown Error";

        // NoConnectionError subclasses NetworkError and ClientError subclasses ServerError, so
        // these are sorted before the broader tests; a ClientError therefore yields "Network
        // Error", not "Server Error".
        if ((error instanceof NetworkError && !(error instanceof NoConnectionError)) || error instanceof ClientError) {
            errorMessage = "Network Error";
        } else if (error instanceof ServerError) {
            errorMessage = "Server Error";
        } else if (error instanceof AuthFailureError) {
            errorMessage = "AuthFailure Error";
        } else if (error instanceof ParseError) {
            errorMessage = "Parse Error";
        } else if (error instanceof NoConnectionError) {
            errorMessage = "No Connection Error";
        } else if (error instanceof TimeoutError) {
            errorMessage = "Timeout Error";
        }

        NetworkResponse netResponse = error.networkResponse;
        if (netResponse != null) {
            int responseCode = netResponse.statusCode;
            // Decoded with the platform default charset, and only logged, never passed to the
            // callback.
            String responseBody = new String(netResponse.data);
            log.append("\nERROR : \nCODE - " + responseCode + "\nBODY : " +
                    responseBody);
        }

        return errorMessage;
    }
}
