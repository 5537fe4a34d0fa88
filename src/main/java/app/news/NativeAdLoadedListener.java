/*
 * Fills a row's native ad view once an ad arrives. It maps the headline, body, call-to-action and
 * icon views inside the ad view, copies each asset the ad provides and hides the ones it lacks,
 * then attaches the ad and shows the view. Without a headline view, neither the assets nor the ad
 * are attached, though the view is still made visible.
 */
package app.news;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import mini.ucmini.privatebrowser.R;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public NativeAdLoadedListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder) {
    this.viewHolder = viewHolder;
  }

  @Override
  public void onNativeAdLoaded(NativeAd nativeAd) {
    Log.d(HomeFragment.TAG, "onUnifiedNativeAdLoaded: ");

    // Marks the holder so that later binds of it skip requesting another ad.
    viewHolder.adLoaded = true;
    viewHolder.loadingText.setVisibility(View.GONE);

    NativeAdView adView = viewHolder.nativeAdView;
    if (adView != null) {
      adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
      adView.setBodyView(adView.findViewById(R.id.ad_body));
      adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
      adView.setIconView(adView.findViewById(R.id.ad_app_icon));
      View headlineView = adView.getHeadlineView();
      if (headlineView != null) {
        ((TextView) headlineView).setText(nativeAd.getHeadline());

        // A missing body or call to action is made INVISIBLE, which keeps its space, while a
        // missing icon is made GONE further below.
        if (nativeAd.getBody() == null) {
          adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
          adView.getBodyView().setVisibility(View.VISIBLE);
          View bodyView = adView.getBodyView();
          if (bodyView != null) {
            ((TextView) bodyView).setText(nativeAd.getBody());
          }
        }

        if (nativeAd.getCallToAction() == null) {
          adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
          adView.getCallToActionView().setVisibility(View.VISIBLE);
          View callToActionView = adView.getCallToActionView();
          if (callToActionView != null) {
            ((Button) callToActionView).setText(nativeAd.getCallToAction());
          }
        }

        if (nativeAd.getIcon() == null) {
          adView.getIconView().setVisibility(View.GONE);
        } else {
          View iconView = adView.getIconView();
          if (iconView != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            ((ImageView) iconView).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
          }
        }
        // The ad is registered with its view only after the assets are set, and only when a
        // headline view exists.
        adView.setNativeAd(nativeAd);
      }
      adView.setVisibility(View.VISIBLE);
    }
  }

}
