/*
 * Runs a whole APK update. The served releases offer version 2 as jinluooa_2.apk, the update menu
 * item is clicked, and the confirm dialog is answered. The test then waits for the install intent.
 * It checks that the intent views jinluooa.apk in the app folder with the downloaded bytes, that
 * the version code and notes are stored in preferences, and that an old jinluooa file is deleted
 * while another file stays.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Menu "系统更新" downloads the whole new APK from the update server and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {

    @Test
    public void acceptedUpdateStoresItsNotesDeletesOldFilesAndInstallsTheApk() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // Fields are uuid|code|file|title|notes|force; code 2 is above the installed version, so
        // this release is offered.
        File releases = AppTestSupport.serveReleases(AppTestSupport.APP_UUID + "|2|jinluooa_2.apk|示例OA 2.0|新功能|0");
        byte[] apk = "new apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(releases, "jinluooa_2.apk").toPath(), apk);
        // jinluooa_1.patch is an old update file that must be removed, while other.apk is
        // unrelated and must survive.
        File old = new File(AppConfig.getAppDir(), "jinluooa_1.patch");
        File other = new File(AppConfig.getAppDir(), "other.apk");
        old.createNewFile();
        other.createNewFile();

        Application app = RuntimeEnvironment.getApplication();
        // In this flow, answering the confirm dialog with the negative button goes on to the
        // download and install.
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.await("install", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The download is stored without its version suffix: jinluooa_2.apk on the server becomes
        // jinluooa.apk in the app folder.
        File installed = new File(AppConfig.getAppDir(), "jinluooa.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(installed.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
        // The update state is kept in the app's preferences file, with the code as a long and the
        // notes as a string.
        SharedPreferences preferences = app.getSharedPreferences("application.CurrentApplication_AppPreferences", Context.MODE_PRIVATE);
        assertEquals(2, preferences.getLong("updateVersionCode", 0));
        assertEquals("新功能", preferences.getString("versionInformation", ""));
        assertFalse(old.exists());
        assertTrue(other.exists());
        AppTestSupport.awaitProgressClosed();
    }
}
