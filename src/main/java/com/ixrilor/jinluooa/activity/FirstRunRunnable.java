/*
 * Task that MainActivity_ runs on the UI thread at first launch: it adds a desktop shortcut, then
 * resets the "is_first_run" flag, which MainActivity_ reads to decide whether to run it, and saves
 * it with EditorCompat.applyOrCommit.
 */
package com.ixrilor.jinluooa.activity;

import com.ixrilor.update.AppManager;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.preferences.UpdatePreferences;

import app.prefs.BooleanResetter;
import app.prefs.EditorCompat;

final class FirstRunRunnable implements Runnable {
    final BaseWebActivity activity;

    FirstRunRunnable(BaseWebActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        AppManager.addDesktopShortcut(activity);
        UpdatePreferences editor = CurrentApplication.getPreferences().edit();
        EditorCompat.applyOrCommit(new BooleanResetter(editor, "is_first_run").resetBoolean().editor);
    }
}
