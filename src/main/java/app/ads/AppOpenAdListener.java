package app.ads;

import com.synovan.ind.ads.AppOpenManager;

import d.c.b.a.a.l;

public class AppOpenAdListener extends l {
    public final AppOpenManager owner;

    public AppOpenAdListener(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        owner.fetchAd();
    }

    @Override
    public void b(d.c.b.a.a.a adError) {

    }

    @Override
    public void c() {
        AppOpenManager.isShowingAd = true;
    }
}
