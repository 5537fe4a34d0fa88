package app.news.util;

import android.util.Log;

import d.b.b.q;
import d.b.b.u;

public class NewsErrorListener implements q.a {
    public final DashApiClient owner;
    public final String url;
    public final JsonWrapper request;

    public NewsErrorListener(DashApiClient owner, String string,
            JsonWrapper jsonWrapper) {
        this.owner = owner;
        url = string;
        this.request = jsonWrapper;
    }

    @Override
    public void a(u error) {

        Log.e("WebApp",
                owner.getErrorMessage(url,
                        request.toString(), error));

    }
}
