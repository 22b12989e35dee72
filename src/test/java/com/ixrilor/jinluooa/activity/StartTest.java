/*
 * Checks how launch prepares the WebView and how its clients behave. The first test reads the
 * loaded URL, the JavaScript and file-access settings, the JavascriptInterface under the name
 * android, and the app's own client and listener types. The second drives the clients by hand and
 * reads the progress bar, the last loaded URL and the error toast.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.javascript.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The start opens the page in a set-up WebView. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheServerUrlInAPreparedWebView() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        WebView webView = activity.webView;
        ShadowWebView shadow = shadowOf(webView);
        // The first URL loaded is the one AppConfig.getServerUrl returns.
        assertEquals(AppConfig.getServerUrl(), shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getAllowFileAccess());
        assertTrue(shadow.getJavascriptInterface("android") instanceof JavascriptInterface);
        assertTrue(shadow.getWebViewClient() instanceof PageWebViewClient);
        assertTrue(shadow.getWebChromeClient() instanceof MWebChromeClient);
        assertTrue(shadow.getDownloadListener() instanceof DownloadStartListener);
    }

    @Test
    public void pageClientsFollowLoadingKeepLinksInsideAndToastErrors() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        WebView webView = activity.webView;
        ShadowWebView shadow = shadowOf(webView);

        // Progress below 100 shows the bar at that value, and progress 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // Returning true means the app handles the link itself by loading it in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://oa.example/list"));
        assertEquals("http://oa.example/list", shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup failed", "http://oa.example/list");
        // The toast is the error code and description joined by a slash, here -2 and the text.
        assertEquals("-2/host lookup failed", ShadowToast.getTextOfLatestToast());
    }
}
