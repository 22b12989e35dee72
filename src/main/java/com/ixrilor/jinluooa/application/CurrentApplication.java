/*
 * Keeps the running Application in a static field set in onCreate, so code anywhere can reach it
 * as a Context and reach the AppPreferences built from it. Before onCreate runs, getInstance and
 * getContext return null and getPreferences throws. exit hands the app's end to
 * AndroidHelper.restartApp.
 */
package com.ixrilor.jinluooa.application;

import android.app.Application;
import android.content.Context;

import com.ixrilor.jinluooa.preferences.AppPreferences;
import com.ixrilor.update.AndroidHelper;

public class CurrentApplication extends Application {
    private static CurrentApplication instance;
    private AppPreferences preferences;

    public static CurrentApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AppPreferences getPreferences() {
        return instance.preferences;
    }

    // Ends the app the way AndroidHelper.restartApp does
    public static void exit() {
        AndroidHelper.restartApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The preferences are created after instance is set, so getPreferences works as soon as
        // onCreate returns.
        preferences = new AppPreferences(this);
    }
}
