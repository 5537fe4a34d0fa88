package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.news.util.JsonWrapper;
import com.synovan.ind.activity.MainPage;

public class MainPagePageChangeListener implements ViewPager.OnPageChangeListener {

  public final MainPage activity;

  public MainPagePageChangeListener(MainPage activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {
  }

  @Override
  public void onPageSelected(int state) {
    // the chosen category (the first tab has none) is kept for HomeFragment and the topic subscription
    if (state != 0) {
      JsonWrapper category = new JsonWrapper(((MainPage.JsonPagerAdapter) activity.viewPager.getAdapter()).items, state);
      activity.prefs.editor.putString("selectCatId", category.getString("id")).putString("selectCatNm", category.getString("name")).commit();
    }

    SharedPreferences mPrefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
    mPrefs.edit();
    if (mPrefs.getBoolean("interstitial_enable_tab", false)) {
      mPrefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
      mPrefs.edit();
      long interstitial_gap = mPrefs.getLong("interstitial_tab_gap_module", 1);
      // an interstitial is shown on every interstitial_gap-th call
      if (AdManager.getInstance().lastAdTime % interstitial_gap == 0) {
        AdManager.getInstance()
            .showInterstitial(
                activity,
                new AdCallback() {

                  @Override
                  public void onAdDismissed() {}

                  @Override
                  public void onAdSkipped() {}
                });
      }
      AdManager.getInstance().lastAdTime += 1;
    }
  }
}
