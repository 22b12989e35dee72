package com.ixrilor.jinluooa.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixrilor.update.AppManager;
import com.ixrilor.common.util.CommonUtils;
import com.ixrilor.jinluooa.R;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.javascript.JavascriptInterface;
import com.ixrilor.jinluooa.preferences.UpdatePreferences;

import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesCompat;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends BaseWebActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public final void onViewChanged(HasViews host) {
        progressBar = (ProgressBar) host.findViewById(R.id.progressBar);
        webView = (WebView) host.findViewById(R.id.webView);

        if (CurrentApplication.getPreferences().sharedPreferences.getBoolean("is_first_run", true)) {
            this.runOnUiThread(new FirstRunRunnable(this));
        }

        createDownloadDir();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        SharedPreferencesHelper preferences = CurrentApplication.getPreferences();
        LongPrefField updateVersionCode = new LongPrefField(preferences.sharedPreferences, "updateVersionCode");
        long savedVersionCode = updateVersionCode.getOr(updateVersionCode.defaultValue);
        // Show the release notes once after an update to this version, then reset the stored version code
        if (AppManager.getCurrentVersionCode() == savedVersionCode) {
            SharedPreferencesHelper versionPreferences = CurrentApplication.getPreferences();
            StringPrefField versionInformation = new StringPrefField(versionPreferences.sharedPreferences, "versionInformation", "");
            String information = versionInformation.getOr(versionInformation.defaultValue);
            SharedPreferencesCompat.apply(((UpdatePreferences) CurrentApplication.getPreferences().edit().updateVersionCode().put(0L)).editor);
            CommonUtils.showMessageDialog(this, "版本说明！", information, new Object[0]);
        }

        for (boolean i = true; i; ) {
            if (CommonUtils.isNetworkConnected()) {
                CommonUtils.onNetworkAvailable(this);
                break;
            }

            i = CommonUtils.showConfirmDialog(this, "提示", getString(R.string.open_wifi_reminder));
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
            case 1:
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
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);

        if (OnViewChangedNotifier.currentNotifier != null)
            OnViewChangedNotifier.currentNotifier.listeners.add(this);

        super.onCreate(bundle);

        OnViewChangedNotifier.replaceNotifier(injector1);
        setContentView(R.layout.activity_main);
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
