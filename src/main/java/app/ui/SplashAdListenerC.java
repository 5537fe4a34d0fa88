package app.ui;

import com.synovan.ind.activity.SplashActivity;

import d.c.b.a.a.a;
import d.c.b.a.a.l;

public class SplashAdListenerC extends l {
    public final SplashActivity.AdsLoader.SplashAdHostC host;

    public SplashAdListenerC(SplashActivity.AdsLoader.SplashAdHostC host) {
        this.host = host;
    }

    @Override
    public void a() {
        SplashActivity.goToMainPage(host.parent.splash);
    }

    @Override
    public void b(a error) {
        SplashActivity.goToMainPage(host.parent.splash);
    }
}
