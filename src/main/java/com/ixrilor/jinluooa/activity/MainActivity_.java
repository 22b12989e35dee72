/*
 * Main screen. Each setContentView variant calls registry.dispatch(this) after attaching the
 * views, and onViewChanged, which receives the activity as a ViewFinder, does the setup. That
 * setup binds the progress bar and WebView, runs the first-launch and post-update steps, and waits
 * on a network check. It then configures the WebView and attaches the other classes of this
 * package as its clients and listeners. onActivityResult extends the base file chooser handling
 * with the token request, whose reply is split and passed to PasswordScriptRunnable.
 */
package com.ixrilor.jinluooa.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.ixrilor.update.AndroidHelper;
import com.ixrilor.update.AppManager;
import com.ixrilor.jinluooa.R;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.javascript.JavascriptInterface;
import com.ixrilor.jinluooa.preferences.AppPreferences;

import app.prefs.EditorCompat;
import app.prefs.LongPref;
import app.prefs.StringPref;
import app.ui.ListenerRegistry;
import app.ui.ViewChangedListener;
import app.ui.ViewFinder;

public final class MainActivity_ extends BaseWebActivity implements ViewFinder, ViewChangedListener {
    /**
     * Per-instance registry; onCreate adds this activity to it as a listener.
     */
    private final ListenerRegistry registry = new ListenerRegistry();

    @Override
    public final void onViewChanged(ViewFinder host) {
        // Views come from the host ViewFinder, so this must run after a layout containing
        // progressBar and webView is set.
        progressBar = host.findViewById(R.id.progressBar);
        webView = host.findViewById(R.id.webView);

        // With the default of true, a fresh install that has no stored value counts as a first
        // run.
        if (CurrentApplication.getPreferences().preferences.getBoolean("is_first_run", true)) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise.
            this.runOnUiThread(new FirstRunRunnable(this));
        }

        // Ensures the download folder exists before any download targets it.
        createDownloadDir();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        AppPreferences preferences = CurrentApplication.getPreferences();
        LongPref updateVersionCode = new LongPref(preferences.preferences, "updateVersionCode");
        long savedVersionCode = updateVersionCode.getLong(updateVersionCode.defaultValue);
        // Show the release notes once after an update to this version, then reset the stored version code
        if (AppManager.getCurrentVersionCode() == savedVersionCode) {
            StringPref versionInformation = new StringPref(preferences.preferences, "versionInformation", "");
            String information = versionInformation.getString(versionInformation.defaultValue);
            EditorCompat.applyOrCommit(CurrentApplication.getPreferences().edit().versionCode().setLong(0L).editor);
            AndroidHelper.showAlert(this, "版本说明！", information);
        }

        // Loops until the network is available, then starts the update check and breaks out; a
        // declined prompt calls CurrentApplication.exit and ends the loop with retry false.
        for (boolean retry = true; retry; ) {
            if (AndroidHelper.isNetworkAvailable()) {
                AndroidHelper.checkUpdate(this);
                break;
            }

            retry = AndroidHelper.confirm(this, "提示", getString(R.string.open_wifi_reminder));
            if (!retry)
                CurrentApplication.exit();
        }

        {
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocus();
            // Exposes a JavascriptInterface instance to page scripts under the name "android".
            webView.addJavascriptInterface(new JavascriptInterface(this), "android");
            webView.loadUrl(AppConfig.getServerUrl());
            // PageWebViewClient keeps every link inside this WebView and repeats the network check
            // at each page start.
            webView.setWebViewClient(new PageWebViewClient(this));
            webView.setWebChromeClient(new MWebChromeClient(this));
            webView.setOnTouchListener(new TouchFocusListener(this));
            webView.setDownloadListener(new DownloadStartListener(this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JavascriptInterface.REQUEST_TOKEN:
                AndroidHelper.dismissProgress();
                if (resultCode == RESULT_OK && data != null) {
                    // The "result" extra is split on "|", so "abc|123" gives ["abc", "123"];
                    // PasswordScriptRunnable reads the first two entries, so the reply needs at
                    // least one "|".
                    String args[] = data.getExtras().getString("result").split("\\|");
                    // Posted through the handler so the script runs from the main thread's queue
                    // after this callback returns.
                    handler.post(new PasswordScriptRunnable(this, args));
                    return;
                }
                break;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The registry returned here is passed back to replaceCurrent once super.onCreate has run.
        ListenerRegistry previousRegistry = ListenerRegistry.replaceCurrent(registry);

        // Adds this activity to whichever registry is current now, which is this activity's own
        // registry when replaceCurrent set it.
        if (ListenerRegistry.current != null)
            ListenerRegistry.current.listeners.add(this);

        super.onCreate(bundle);

        ListenerRegistry.replaceCurrent(previousRegistry);
        // Calls the override below, which ends in registry.dispatch(this).
        setContentView(R.layout.activity_main);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Each variant dispatches only after super has attached the views, so lookups in
        // onViewChanged find them.
        super.setContentView(layoutResID);
        registry.dispatch(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        registry.dispatch(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        registry.dispatch(this);
    }
}
