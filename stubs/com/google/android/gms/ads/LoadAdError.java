// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads): the error an ad load reports.
// The stand-in reports only no fill (AdRequest.ERROR_CODE_NO_FILL = 3, "No fill.").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
