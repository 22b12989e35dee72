/*
 * Runs the main activity under Robolectric against a local update server serving the sample
 * folder. It prints to standard output the first loaded URL, the options menu titles, each alert
 * dialog seen within ten seconds and the latest toast. The proxy properties must be set before the
 * activity is built, so that the start-up requests reach that server.
 */
package com.ixrilor.jinluooa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import com.ixrilor.jinluooa.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import updateserver.UpdateServer;

/**
 * Starts the app as the launcher would, with the update server stand-in on stubs/updateserver/sample,
 * and prints what a user sees. Not part of the test run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/updateserver/sample"));
        // Sending the app's HTTP through a proxy on the server's port routes its requests to the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        System.out.println("WebView loaded: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // RoboMenu is an empty Menu that onCreateOptionsMenu fills when it is called by hand, with
        // no real menu UI.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }

        // The silent update check at start runs in the background and may raise a dialog
        long deadline = System.currentTimeMillis() + 10000;
        // shown counts the dialogs already printed, so each pass prints only those added since the
        // last one.
        int shown = 0;
        while (System.currentTimeMillis() < deadline) {
            // Idling the main looper runs what the background check posted, so its dialogs
            // actually get shown.
            shadowOf(Looper.getMainLooper()).idle();
            for (; shown < ShadowDialog.getShownDialogs().size(); shown++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(shown);
                if (dialog instanceof AlertDialog) {
                    System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
            // The loop always runs the full ten seconds, polling every 200 ms, because a dialog
            // may appear late.
            Thread.sleep(200);
        }
        // Only the latest toast is printed; earlier ones are not listed.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
