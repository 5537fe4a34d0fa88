// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): SDK initialisation (nothing to set up)
// and the domain of the SDK's errors.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    /**
     * Empty here; the real call starts SDK initialisation.
     */
    public static void initialize(Context context) {
    }
}
