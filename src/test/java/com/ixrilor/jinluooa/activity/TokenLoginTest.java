/*
 * Checks that a page's request for a dynamic password, made through the "android" JavaScript
 * bridge, starts the installed token app for a result and that the app's answer reaches the
 * WebView as a setDynamicPassword call. askForToken makes the bridge call, then checks the
 * progress dialog and the outgoing intent. The test then feeds back first a cancel and then a
 * success through Robolectric's result delivery, and waits each time for the dialog to close.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.javascript.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page asks the bridge for a token; the installed token app answers it. */
@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest {

    @Test
    public void theTokenAppsAnswerIsHandedToThePageAndTheWaitDialogCloses() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        PackageInfo tokenApp = new PackageInfo();
        tokenApp.packageName = "com.ixrilor.dynamicpassword";
        // Registers a package under the token app's name with the shadow package manager, so the
        // device has the token app installed before the bridge is called.
        shadowOf(activity.getPackageManager()).installPackage(tokenApp);
        // Fetches the bridge object under the name the page calls it by, "android", so the test
        // calls the same instance the page would.
        JavascriptInterface android = (JavascriptInterface) shadowOf(activity.webView).getJavascriptInterface("android");

        // the user backs out of the token app: the wait dialog closes all the same
        ShadowActivity.IntentForResult request = askForToken(activity, android);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.awaitProgressClosed();
        // After a cancel, no script is loaded and the WebView's last load is still the start page,
        // so nothing reaches the page.
        assertEquals("http://oa.example", shadowOf(activity.webView).getLastLoadedUrl());

        request = askForToken(activity, android);
        // The result is split at "|" into name zhang"san and password 12\34; the quote and
        // backslash check the escaping.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", "zhang\"san|12\\34"));
        AppTestSupport.awaitProgressClosed();
        // Each part becomes a JavaScript string literal with " written as \" and \ written as \\,
        // so the call reads setDynamicPassword("zhang\"san","12\\34"); the Java literal doubles
        // every backslash again.
        assertEquals("javascript:setDynamicPassword(\"zhang\\\"san\",\"12\\\\34\")", shadowOf(activity.webView).getLastLoadedUrl());
    }

    private static ShadowActivity.IntentForResult askForToken(MainActivity_ activity, JavascriptInterface android) {
        android.getDynamicPassword();
        // Waits until the latest dialog is a ProgressDialog that is showing.
        AppTestSupport.await("wait dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Only the token app's result may close the wait dialog, so it must not be cancelable.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The intent's action is the token app's package name. The request code 1 must also be
        // sent as the "request" extra; the default of 0 would fail the check.
        assertEquals("com.ixrilor.dynamicpassword", request.intent.getAction());
        assertEquals(1, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("request", 0));
        return request;
    }
}
