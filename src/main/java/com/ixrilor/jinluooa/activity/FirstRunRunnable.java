package com.ixrilor.jinluooa.activity;

import com.ixrilor.update.AppManager;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.preferences.UpdatePreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesCompat;

final class FirstRunRunnable implements Runnable {
    final BaseWebActivity activity;

    FirstRunRunnable(BaseWebActivity bwa) {
        activity = bwa;
    }

    public final void run() {
        AppManager.addDesktopShortcut(activity);
        UpdatePreferences editor = CurrentApplication.getPreferences().edit();
        SharedPreferencesCompat.apply(((UpdatePreferences) new BooleanPrefEditorField(editor, "is_first_run").remove()).editor);
    }
}
