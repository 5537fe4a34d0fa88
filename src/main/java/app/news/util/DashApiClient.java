package app.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.synovan.ind.utils.MyApplication;

import d.b.b.p;
import d.b.b.s;
import d.b.b.t;
import d.b.b.u;

public class DashApiClient {
    public PageContainer pageHost;
    public ActivityContainer host;
    public final Context context;

    public interface PageContainer {

    }

    public interface ActivityContainer {

    }

    public DashApiClient(String url, JsonWrapper jsonWrapper) {
        context = MyApplication.appContext;
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnected = info != null &&
                (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_MOBILE);

        if (isConnected) {
            url = "https://notification.news-site.example/DashApi/" + url;
            d.b.b.o request = new DashApiRequest(this,
                    1, url, jsonWrapper.json,
                    new NewsCategoriesListener(this, url, jsonWrapper),
                    new NewsErrorListener(this, url, jsonWrapper)
            );
            p requestQueue = c.p.b0.a.q(context);
            request.m = new d.b.b.f_2(2500, 1, 1.0F);
            requestQueue.a(request);

        } else {
            Toast.makeText(context, "Internet Connection Error",
                    Toast.LENGTH_LONG).show();
        }
    }

    public String getErrorMessage(String url, String request,
            u error) {
        int code = 0;
        String response = "", message = "Unknown Error";

        if (error instanceof d.b.b.k) {
            message = "Network speed is slow";
        } else if (error instanceof d.b.b.e_2) {
            message = "Client Error";
        } else if (error instanceof s) {
            message = "Server Error";
        } else if (error instanceof d.b.b.a) {
            message = "AuthFailure Error";
        } else if (error instanceof d.b.b.n) {
            message = "Parse Error";
        } else if (error instanceof d.b.b.m) {
            message = "Internet " +
                    "Connection Error";
        } else if (error instanceof t) {
            message = "Timeout Error";
        }

        if (error.c != null) {
            code = error.c.a;
            response = new String(error.c.b);
        }

        return "JSON_API\nURL : " + url +
                "\nResponseCode : " + code +
                "\nResponseMessage : " + message +
                "\nRequest : \n" + request +
                "\nResponse : \n" + response;
    }

}
