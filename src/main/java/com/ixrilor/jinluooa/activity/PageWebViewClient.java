/*
 * Page-level WebView client. It blocks each page start on a network check and keeps every
 * navigation inside the WebView. It also marks the progress bar full when a page finishes and
 * reports load errors as a log line and a long toast.
 */
package com.ixrilor.jinluooa.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixrilor.update.AndroidHelper;
import com.ixrilor.jinluooa.R;
import com.ixrilor.jinluooa.application.CurrentApplication;

final class PageWebViewClient extends WebViewClient {
    final BaseWebActivity activity;

    PageWebViewClient(BaseWebActivity activity) {
        this.activity = activity;
    }

    public final void onPageFinished(WebView webView, String url) {
        activity.progressBar.setProgress(100);
        super.onPageFinished(webView, url);
    }

    // Keeps asking the user to turn on the network until it is connected or the user declines
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (boolean retry = true; retry; ) {
            if (AndroidHelper.isNetworkAvailable()) {
                retry = false;
            } else {
                retry = AndroidHelper.confirm(activity, "提示", activity.getString(R.string.open_wifi_reminder));
                if (!retry)
                    CurrentApplication.exit();
            }
        }
        // super runs only after the loop ends, either with the network up or after exit was
        // called.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(activity.getString(R.string.tag), "Error" + description);
        // The toast reads errorCode, a slash and the description, so error code -2 shows as "-2/"
        // followed by its text.
        Toast.makeText(activity, errorCode + "/" + description, Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL into the same view and returning true keeps navigation inside the app
        // instead of handing the link to another app.
        view.loadUrl(url);
        return true;
    }
}
