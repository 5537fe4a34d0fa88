package app.news.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.synovan.ind.utils.MyApplication;

import d.b.b.p;
import d.b.b.q;
import d.b.b.s;
import d.b.b.t;
import d.b.b.u;

import java.util.HashMap;
import java.util.Map;

public class WpApiClient {
    public Context context;
    public StringBuilder log;

    public interface WpResponseCallback {
        void onSuccess(String string);

        void onError(String string);
    }

    public WpApiClient() {
        log = new StringBuilder();
        context = MyApplication.appContext;
    }

    public void fetchPosts(String type, final WpResponseCallback callback) {
        String url = "https://news-site.example/wp-json/wp/v2/" + type;
        log.append("BASE URL : " + url);

        d.b.b.o request = new d.b.b.x.k(0, url,
                new q.b_2() {
                    @Override
                    public void a(Object o) {
                        String response = (String) o;
                        log.append("\nRESPONSE : " + response);
                        callback.onSuccess(response);
                        Log.d("WebApp", log.toString());
                    }
                },
                new q.a() {
                    @Override
                    public void a(u error) {
                        callback.onError(getErrorMessage(error));
                        Log.d("WebApp", log.toString());
                    }

                }
        ) {
            @Override
            @SuppressLint("RestrictedApi")
            public Map<String, String> j() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent",
                        "Mozilla/5.0 (compatible; Rigor/1.0.0; http://rigor.com)");
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> k() {
                return null;
            }
        };

        p requestQueue = c.p.b0.a.q(context);
        request.m = new d.b.b.f_2(30000, 1, 1.0F);
        requestQueue.a(request);
    }

    private String getErrorMessage(u error) {
        String errorMessage = "Unknown Error";

        if (error instanceof d.b.b.k || error instanceof d.b.b.e_2) {
            errorMessage = "Network Error";
        } else if (error instanceof s) {
            errorMessage = "Server Error";
        } else if (error instanceof d.b.b.a) {
            errorMessage = "AuthFailure Error";
        } else if (error instanceof d.b.b.n) {
            errorMessage = "Parse Error";
        } else if (error instanceof d.b.b.m) {
            errorMessage = "No Connection Error";
        } else if (error instanceof t) {
            errorMessage = "Timeout Error";
        }

        d.b.b.l netResponse = error.c;
        if (netResponse != null) {
            int responseCode = netResponse.a;
            String responseBody = new String(netResponse.b);
            log.append("\nERROR : \nCODE - " + responseCode + "\nBODY : " +
                    responseBody);
        }

        return errorMessage;
    }
}
