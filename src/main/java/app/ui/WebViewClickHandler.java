/*
 * Acts on one click in a WebViewActivity, choosing a branch by comparing the clicked view's
 * identity with the activity's history, download, refresh, tabs and bookmark views. History,
 * downloads and bookmarks each open AllListActivity after an interstitial attempt, with VIEW_TYPE
 * and request code 1 and 1001, 2 and 1002, or 4 and 1004. Tabs opens the same list with 3 and 1003
 * and shows no ad. Refresh reloads the typed address in the web view. A view matching none of
 * these does nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.synovan.ind.activity.AllListActivity;
import com.synovan.ind.activity.WebViewActivity;

import app.common.DialogHelper;

import app.ads.AdCallback;
import app.ads.AdManager;

public class WebViewClickHandler implements Runnable {
    public final View clickedView;
    public final WebViewActivity webActivity;

    public WebViewClickHandler(WebViewActivity activity, View view) {
        this.webActivity = activity;
        this.clickedView = view;
    }

    @Override
    public void run() {
        // Both callback outcomes start the same screen, so the list opens whether the ad is
        // skipped or closed. With nothing preloaded it opens at once; otherwise it opens after the
        // ad is dismissed.
        if (clickedView == webActivity.historyLayout) {
            AdManager.getInstance().showInterstitial(webActivity, new AdCallback() {
                @Override
                public void onAdSkipped() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 1);
                    webActivity.startActivityForResult(intent, 1001);
                }

                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 1);
                    webActivity.startActivityForResult(intent, 1001);
                }
            });
        } else if (clickedView == webActivity.downloadLayout) {
            AdManager.getInstance().showInterstitial(webActivity, new AdCallback() {
                @Override
                public void onAdSkipped() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 2);
                    webActivity.startActivityForResult(intent, 1002);
                }

                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 2);
                    webActivity.startActivityForResult(intent, 1002);
                }
            });
        } else if (clickedView == webActivity.refreshLayout) {
            // Only text starting with http is loaded, which also admits https addresses. A bare
            // host name, such as one beginning with www, gets the Invalid Url toast instead.
            if (webActivity.urlTextView.getText().toString().startsWith("http")) {
                webActivity.webView.loadUrl(webActivity.urlTextView.getText().toString());
            } else {
                DialogHelper.showToast(webActivity.activity, "Invalid Url");
            }
        } else if (clickedView == webActivity.tabsIcon) {
            // Tabs skip the interstitial and open the list at once.
            Intent intent = new Intent(webActivity.activity, AllListActivity.class);
            intent.putExtra("VIEW_TYPE", 3);
            webActivity.startActivityForResult(intent, 1003);
        } else if (clickedView == webActivity.bookmarkLayout) {
            AdManager.getInstance().showInterstitial(webActivity, new AdCallback() {
                @Override
                public void onAdSkipped() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 4);
                    webActivity.startActivityForResult(intent, 1004);
                }

                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(webActivity.activity, AllListActivity.class);
                    intent.putExtra("VIEW_TYPE", 4);
                    webActivity.startActivityForResult(intent, 1004);
                }
            });
        }
    }
}
