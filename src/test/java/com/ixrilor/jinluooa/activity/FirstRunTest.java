/*
 * Checks two start-up steps that keep their state in the app's SharedPreferences. The first is the
 * desktop shortcut broadcasts, sent only while is_first_run is unset. The second is the
 * release-notes dialog, shown while updateVersionCode is set. Each test launches twice to show
 * that the second launch adds nothing.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixrilor.jinluooa.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The shortcut on first run and the release notes after an update, both kept in the app's preferences. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // AppPreferences names its file after the application class, less the package
    private final SharedPreferences preferences = app.getSharedPreferences("application.CurrentApplication_AppPreferences", Context.MODE_PRIVATE);

    @Test
    public void firstRunAsksForADesktopShortcutOnlyOnce() throws Exception {
        AppTestSupport.launch();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Exactly two broadcasts: the uninstall of the shortcut comes first, then the install.
        assertEquals(2, broadcasts.size());
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
        Intent install = broadcasts.get(1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("示例OA", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.ixrilor.jinluooa:drawable/ic_launcher", icon.resourceName);
        // The flag is read with a default of true, so false here proves the launch stored it.
        assertFalse(preferences.getBoolean("is_first_run", true));

        AppTestSupport.launch();
        // The count stays at two because the stored flag skips the shortcut step on this launch.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void releaseNotesShowOnceForTheRunningVersion() throws Exception {
        // A version code of 1 with notes sets up pending release notes; commit writes them before
        // launch reads them.
        preferences.edit().putLong("updateVersionCode", 1).putString("versionInformation", "修正了登录问题").commit();
        AppTestSupport.launch();
        // The dialog may appear after launch returns, so the looper is idled until one is shown.
        AppTestSupport.await("release notes", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本说明！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("修正了登录问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Once the notes are shown the code is reset to 0, and the second launch below shows
        // nothing.
        assertEquals(0, preferences.getLong("updateVersionCode", -1));

        // reset clears the record of the first dialog, so the null check sees only what the second
        // launch shows.
        ShadowAlertDialog.reset();
        AppTestSupport.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
