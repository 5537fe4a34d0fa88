/*
 * Click handler that asks the given HomeFragment to open the more-news screen for the saved
 * category.
 */
package app.news;

import android.view.View;

public class MoreCatClickListener implements View.OnClickListener {
  public final HomeFragment fragment;

  public MoreCatClickListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    fragment.openMoreCategory();
  }
}
