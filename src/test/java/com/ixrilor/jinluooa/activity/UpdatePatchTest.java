/*
 * Checks the patch update. The shadow package info points the installed APK at a temp file holding
 * the old bytes. A bsdiff patch from those bytes to the new ones is served as jinluooa2_10.patch.
 * After the update is accepted, the test expects jinluooa2.apk in the app folder holding exactly
 * the new bytes, and an install intent for that file.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.config.AppConfig;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A .patch update is applied (bsdiff) to a backup of the installed APK and the result installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePatchTest {

    @Test
    public void patchIsAppliedToTheInstalledApkAndTheResultInstalled() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        Application app = RuntimeEnvironment.getApplication();
        byte[] oldApk = "installed apk, version 1.0, with its classes and resources".getBytes(StandardCharsets.UTF_8);
        byte[] newApk = "installed apk, version 2.0, with its new classes and resources".getBytes(StandardCharsets.UTF_8);
        File installedApk = File.createTempFile("installed", ".apk");
        Files.write(installedApk.toPath(), oldApk);
        // The installed APK's path comes from applicationInfo.sourceDir, so pointing it at the
        // temp file makes the patch apply to the oldApk bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = installedApk.getPath();

        // the patch is named after the new APK and the installed version name (1.0)
        File releases = AppTestSupport.serveReleases(AppTestSupport.APP_UUID + "|2|jinluooa2_10.patch|示例OA 2.0|补丁|0");
        try (FileOutputStream patch = new FileOutputStream(new File(releases, "jinluooa2_10.patch"))) {
            // Writes the bsdiff patch that turns oldApk into newApk straight into the served file.
            Diff.diff(oldApk, newApk, patch);
        }

        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.await("install", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The output name is the patch name with the _10 suffix dropped and .apk added.
        File patched = new File(AppConfig.getAppDir(), "jinluooa2.apk");
        assertEquals(patched.getPath(), install.getData().getPath());
        // Byte equality proves the patch was applied to the installed APK's bytes and not to
        // anything else.
        assertArrayEquals(newApk, Files.readAllBytes(patched.toPath()));
        AppTestSupport.awaitProgressClosed();
    }
}
