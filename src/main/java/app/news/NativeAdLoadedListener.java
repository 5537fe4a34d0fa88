package app.news;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import d.c.b.a.g.a.o80;
import d.c.b.a.g.a.p80;

import mini.ucmini.privatebrowser.R;

public class NativeAdLoadedListener implements d.c.b.a.a.b0.b_2.c_2 {
  public final HomeFragment.NewsAdapter.NewsViewHolder viewHolder;

  public NativeAdLoadedListener(HomeFragment.NewsAdapter.NewsViewHolder viewHolder) {
    this.viewHolder = viewHolder;
  }

  @Override
  public void a(d.c.b.a.a.b0.b_2 nativeAd) {
    Log.d(HomeFragment.TAG, "onUnifiedNativeAdLoaded: ");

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
        p80 ad = (p80) nativeAd;
        String headline;
        try {
          headline = ad.a_4.b();
        } catch (RemoteException e) {
          d.c.b.a.c.a.V2("", e);
          headline = null;
        }
        ((TextView) headlineView).setText(headline);

        if (nativeAd.a() == null) {
          adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
          adView.getBodyView().setVisibility(View.VISIBLE);
          View bodyView = adView.getBodyView();
          if (bodyView != null) {
            ((TextView) bodyView).setText(nativeAd.a());
          }
        }

        if (nativeAd.b() == null) {
          adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
          adView.getCallToActionView().setVisibility(View.VISIBLE);
          View callToActionView = adView.getCallToActionView();
          if (callToActionView != null) {
            ((Button) callToActionView).setText(nativeAd.b());
          }
        }

        if (ad.c == null) {
          adView.getIconView().setVisibility(View.GONE);
        } else {
          View iconView = adView.getIconView();
          if (iconView != null) {
            o80 icon = ad.c;
            ((ImageView) iconView).setImageDrawable(icon.b);
            adView.getIconView().setVisibility(View.VISIBLE);
          }
        }
        adView.setNativeAd(nativeAd);
      }
      adView.setVisibility(View.VISIBLE);
    }
  }

}
