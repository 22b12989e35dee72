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
    private final ListenerRegistry injector = new ListenerRegistry();

    @Override
    public final void onViewChanged(ViewFinder host) {
        progressBar = host.findViewById(R.id.progressBar);
        webView = host.findViewById(R.id.webView);

        if (CurrentApplication.getPreferences().preferences.getBoolean("is_first_run", true)) {
            this.runOnUiThread(new FirstRunRunnable(this));
        }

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

        for (boolean i = true; i; ) {
            if (AndroidHelper.isNetworkAvailable()) {
                AndroidHelper.checkUpdate(this);
                break;
            }

            i = AndroidHelper.confirm(this, "提示", getString(R.string.open_wifi_reminder));
            if (!i)
                CurrentApplication.exit();
        }

        {
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocus();
            webView.addJavascriptInterface(new JavascriptInterface(this), "android");
            webView.loadUrl(AppConfig.getServerUrl());
            webView.setWebViewClient(new PageWebViewClient(this));
            webView.setWebChromeClient(new MWebChromeClient(this));
            webView.setOnTouchListener(new TouchFocusListener(this));
            webView.setDownloadListener(new DownloadStartListener(this));
        }
    }

    @Override
    public final void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        switch (i) {
            case JavascriptInterface.REQUEST_TOKEN:
                AndroidHelper.dismissProgress();
                if (j == RESULT_OK && intent != null) {
                    String args[] = intent.getExtras().getString("result").split("\\|");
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
        ListenerRegistry injector1 = ListenerRegistry.replaceCurrent(injector);

        if (ListenerRegistry.current != null)
            ListenerRegistry.current.listeners.add(this);

        super.onCreate(bundle);

        ListenerRegistry.replaceCurrent(injector1);
        setContentView(R.layout.activity_main);
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
        injector.dispatch(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector.dispatch(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        injector.dispatch(this);
    }
}
