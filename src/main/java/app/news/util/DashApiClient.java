/*
 * Sends a JSON body by POST to the dash API and routes the reply to a categories listener or an
 * error listener. The base URL comes from shared preferences. The constructor does all the work:
 * it checks for a Wi-Fi or mobile connection, builds the request and adds it to one static Volley
 * queue that every instance shares. It therefore returns before any response arrives. The error
 * listener calls getErrorMessage to turn a failure into a multi-line report.
 */
package app.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.synovan.ind.utils.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class DashApiClient {
    /**
     * Read by the categories listener when the reply arrives, so it has to be set on the instance
     * after construction and before that response.
     */
    public PageContainer pageHost;
    public ActivityContainer host;
    public final Context context;
    // one queue, and its dispatcher threads, for every client's requests
    public static RequestQueue requestQueue;

    public interface PageContainer {

    }

    public interface ActivityContainer {

    }

    public DashApiClient(String url, JsonWrapper jsonWrapper) {
        context = MyApplication.appContext;
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is up, so info is checked before its
        // type; any transport other than Wi-Fi or mobile counts as offline here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnected = info != null &&
                (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_MOBILE);

        if (isConnected) {
            // The url argument is only a path appended to the stored base, and the listeners
            // receive the resulting full URL.
            url = MyApplication.getPrefsHelper().prefs.getString("DASH_API_URL", "https://notification.news-site.example/DashApi/") + url;
            Request<JSONObject> request = new DashApiRequest(this,
                    Request.Method.POST, url, jsonWrapper.json,
                    new NewsCategoriesListener(this, url, jsonWrapper),
                    new NewsErrorListener(this, url, jsonWrapper)
            );
            // Created lazily on the first online request, then reused by every later instance.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // Keeps Volley's stock timeout, retry count and backoff, unlike the 30000 ms timeout
            // used for the other API client.
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);

        } else {
            // Offline, nothing is queued and neither listener ever runs, so the caller gets no
            // callback at all.
            Toast.makeText(context, "Internet Connection Error",
                    Toast.LENGTH_LONG).show();
        }
    }

    public String getErrorMessage(String url, String request,
            VolleyError error) {
        int code = 0;
        String response = "", message = "Unknown Error";

        // NoConnectionError is a subclass of NetworkError, so it is excluded here to reach its own
        // branch. ClientError subclasses ServerError, so it must be tested first or client errors
        // would read as Server Error.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            message = "Network speed is slow";
        } else if (error instanceof ClientError) {
            message = "Client Error";
        } else if (error instanceof ServerError) {
            message = "Server Error";
        } else if (error instanceof AuthFailureError) {
            message = "AuthFailure Error";
        } else if (error instanceof ParseError) {
            message = "Parse Error";
        } else if (error instanceof NoConnectionError) {
            message = "Internet Connection Error";
        } else if (error instanceof TimeoutError) {
            message = "Timeout Error";
        }

        // Timeouts and lost connections carry no HTTP reply, leaving code at 0 and response empty;
        // the body bytes are decoded with the platform default charset.
        if (error.networkResponse != null) {
            code = error.networkResponse.statusCode;
            response = new String(error.networkResponse.data);
        }

        // For a failed reply with status 500 the report lists the URL, ResponseCode : 500,
        // ResponseMessage : Server Error, then the request JSON and the server body, each on its
        // own line.
        return "JSON_API\nURL : " + url +
                "\nResponseCode : " + code +
                "\nResponseMessage : " + message +
                "\nRequest : \n" + request +
                "\nResponse : \n" + response;
    }

}
