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

public class NativeAdLoadedListener2 implements d.c.b.a.a.b0.b_2.c_2 {
    public final NewsCategoryFragment.NewsViewHolder holder;

    public NativeAdLoadedListener2(NewsCategoryFragment.NewsViewHolder newsViewHolder) {
        this.holder = newsViewHolder;
    }

    @Override
    public void a(d.c.b.a.a.b0.b_2 nativeAd) {
        Log.d(NewsCategoryFragment.TAG , "onUnifiedNativeAdLoaded: " );

        this.holder.adLoaded=true;

        this.holder.loadingView.setVisibility(View.GONE);

        NativeAdView adView=this.holder.nativeAdView;

        if (adView != null) {
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            adView.setBodyView(adView.findViewById(R.id.ad_body));

            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            View headlineView = adView.getHeadlineView();
            if (headlineView != null) {
                p80 unifiedAd = (p80) nativeAd;
                String headline;
                try {
                    headline = unifiedAd.a_4.b();
                } catch (RemoteException e) {
                    d.c.b.a.c.a.V2("", e);
                    headline = null;
                }
                ((TextView)headlineView).setText(headline);

                if (nativeAd.a() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    View headlineView1 = adView.getBodyView();
                    if (headlineView1 != null) {
                        ((TextView)headlineView1).setText(nativeAd.a());
                    }
                }
                if (nativeAd.b() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    View callToActionView = adView.getCallToActionView();
                    if (callToActionView != null) {
                        ((Button)callToActionView).setText(nativeAd.b());
                    }
                }
                if (((p80)nativeAd).c == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    View iconView = adView.getIconView();
                    if (iconView != null) {
                        o80 icon = ((p80)nativeAd).c;
                        ((ImageView)iconView).setImageDrawable(icon.b);
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                }
                adView.setNativeAd(nativeAd);
            }
            adView.setVisibility(View.VISIBLE);
        }
    }
}
