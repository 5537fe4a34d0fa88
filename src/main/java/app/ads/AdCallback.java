/*
 * Reports whether an interstitial was skipped or dismissed after showing.
 */
package app.ads;

public interface AdCallback {
    void onAdSkipped();
    void onAdDismissed();
}
