// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an ad request, built with
// new AdRequest.Builder().build(); it carries nothing, since the stand-in never fills a request.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
