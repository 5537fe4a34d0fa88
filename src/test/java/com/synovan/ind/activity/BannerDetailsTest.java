/*
 * Checks BannerDetails opened with a url and typeView 2. It loads the url and shows the finished
 * page's title. Non-web links go to other apps while web links stay in the WebView, and the back
 * button steps back in the WebView before finishing.
 */
package com.synovan.ind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.synovan.ind.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class BannerDetailsTest extends AppTestBase {
    static final String PAGE = "https://policy-site.example/privacy-policy.html";

    @Test
    public void showsThePageTitleOpensOtherLinksOutsideAndGoesBackInsideFirst() {
        Intent intent = new Intent(app, BannerDetails.class).putExtra("url", PAGE).putExtra("typeView", "2");
        BannerDetails details = Robolectric.buildActivity(BannerDetails.class, intent).setup().get();
        ShadowWebView web = shadowOf(details.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());

        // the engine finishes the page: its title (the host's WebView reports the URL) is shown
        WebViewClient client = web.getWebViewClient();
        // The test calls the client directly as the engine would after a load; the title view then
        // shows what the WebView reports as its title.
        client.onPageFinished(details.webView, PAGE);
        assertEquals(PAGE, details.titleView.getText().toString());

        // Returning true means the activity handled the link itself, here by starting an
        // ACTION_VIEW intent for that URI.
        assertTrue(client.shouldOverrideUrlLoading(details.webView, "mailto:help@policy-site.example"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("mailto:help@policy-site.example", outside.getDataString());
        // a link of the web goes on in the web view itself: no load of ours that a redirect would add to the history
        assertFalse(client.shouldOverrideUrlLoading(details.webView, "https://policy-site.example/disclaimer.html"));
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back first asks the WebView: with history it goes back once and the activity stays, and
        // without history the activity finishes.
        web.setCanGoBack(true);
        details.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(details.isFinishing());
        web.setCanGoBack(false);
        details.backButton.performClick();
        assertTrue(details.isFinishing());
    }
}
