/*
 * Reacts to the main ViewPager changing page. For any page but the first it stores the category id
 * and name from the pager adapter's items in preferences. When the "interstitial_enable_tab" flag
 * is set in ADS_PREFS, it shows an interstitial on every gap-th switch, using a count held on the
 * AdManager singleton.
 */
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
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // the chosen category (the first tab has none) is kept for HomeFragment and the topic subscription
    if (position != 0) {
      // The page position indexes straight into the adapter's JSON items.
      JsonWrapper category = new JsonWrapper(((MainPage.JsonPagerAdapter) activity.viewPager.getAdapter()).items, position);
      activity.prefs.editor.putString("selectCatId", category.getString("id")).putString("selectCatNm", category.getString("name")).commit();
    }

    SharedPreferences adsPrefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
    if (adsPrefs.getBoolean("interstitial_enable_tab", false)) {
      // If the key is missing the gap is 1, so every switch shows an ad; a stored gap of 0 would
      // make the modulo below throw ArithmeticException.
      long interstitialGap = adsPrefs.getLong("interstitial_tab_gap_module", 1);
      // an interstitial is shown on every interstitialGap-th call
      if (AdManager.getInstance().tabSwitchCount % interstitialGap == 0) {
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
      // The count advances only while tab interstitials are enabled; with gap 3 and a count
      // starting at 0, the switches at counts 0, 3 and 6 show an ad.
      AdManager.getInstance().tabSwitchCount += 1;
    }
  }
}
