/*
 * Follows getDynamicPassword when the token app is missing. The app goes through the update flow,
 * downloads the apk named in the served release line into AppConfig's app folder and starts an
 * install. Then a package-added broadcast for the token package starts the login activity for a
 * result. The two answerNext calls are queued in order, each just before the step that raises its
 * dialog.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.javascript.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The token login without the token app: it is fetched through the update flow, and its install starts the login. */
@RunWith(RobolectricTestRunner.class)
public class TokenDownloadTest {

    @Test
    public void theMissingTokenAppIsDownloadedAndItsInstallStartsTheLogin() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        Application app = RuntimeEnvironment.getApplication();
        File releases = AppTestSupport.serveReleases("4aca7436-3693-44af-aa72-5fa9c42d221f|1|dynamicpassword.apk|手机令牌 1.0|首次安装|0");
        // The served apk only needs to exist; its body is two bytes.
        Files.write(new File(releases, "dynamicpassword.apk").toPath(), new byte[] {'P', 'K'});

        // Queued before the call, since getDynamicPassword raises the first dialog.
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        ((JavascriptInterface) shadowOf(activity.webView).getJavascriptInterface("android")).getDynamicPassword();
        // Answers the next dialog, after which the apk is downloaded and its install intent
        // started.
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        AppTestSupport.await("install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(AppConfig.getAppDir(), "dynamicpassword.apk").getPath(), install.getData().getPath());
        // Waits for the download's progress dialog to close, so the flow is over before the
        // started activities are cleared.
        AppTestSupport.awaitProgressClosed();
        shadowOf(app).clearNextStartedActivities();

        // A package-added broadcast for another package starts nothing.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // PackageAddedReceiver compares this URI's scheme-specific part with the token package
        // name and only then posts the login.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ixrilor.dynamicpassword")));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.ixrilor.dynamicpassword", login.intent.getAction());
        // The login is started for a result with request code 1.
        assertEquals(1, login.requestCode);
    }
}
