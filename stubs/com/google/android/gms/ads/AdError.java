// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads): an error with its message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * Code and domain are dropped, unlike the real AdError's getCode and getDomain.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
