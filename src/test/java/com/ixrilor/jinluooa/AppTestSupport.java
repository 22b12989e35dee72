package com.ixrilor.jinluooa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.ixrilor.jinluooa.activity.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/** What the tests share: launching the app, answering its blocking dialogs, the update server, exits. */
public final class AppTestSupport {
    /**
     * The id that the app's own line in releases.txt starts with, as in the lines given to
     * serveReleases.
     */
    public static final String APP_UUID = "3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766";
    /**
     * Written in checkExit on whichever thread exits and read by the test thread, hence volatile.
     */
    public static volatile Integer exitStatus;

    // where surefire points the app's HTTP: nothing listens there
    private static final String NO_SERVER = System.getProperty("http.proxyPort");

    /** Launches MainActivity_ with no update server and waits for the background work that its start began (the silent update check). */
    public static MainActivity_ launch() throws InterruptedException {
        // Resets the port a previous serveReleases may have changed, so the start's update check
        // finds no server.
        System.setProperty("http.proxyPort", NO_SERVER);
        // Threads alive before setup are skipped; only those the start began are waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only plain, non-daemon Thread objects: subclasses such as handler threads never end,
            // so joining them would hold every launch 10 s.
            if (!before.contains(thread) && thread.getClass() == Thread.class && !thread.isDaemon()) {
                thread.join(10000);
            }
        }
        return activity;
    }

    /** Clicks a button of the next alert dialog (not a progress dialog) that comes up, from another thread, as a user would. */
    public static void answerNext(int button) {
        answerNext(button, () -> { });
    }

    /** The same, doing what the user does first (such as turning on the network). */
    public static void answerNext(int button, Runnable first) {
        // Taken now so a dialog already up before this call is not clicked again.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks from its own thread because the caller may be held inside the dialog until it is
        // answered.
        new Thread(() -> {
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Progress dialogs are passed over, so the click goes to the next question, not
                // the wait indicator.
                if (dialog != null && dialog != previous && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                    // Runs just before the click, so the app already sees the changed state when
                    // it reacts to the answer.
                    first.run();
                    dialog.getButton(button).performClick();
                    return;
                }
                sleep(20);
            }
        }).start();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Idles between checks so work posted from other threads reaches the main looper and can
        // make the condition true.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One more pass runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert dialog whose title or message is the text, among all the dialogs shown but progress dialogs. */
    public static void awaitDialog(String text) {
        await("dialog " + text, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = 0; i < shown.size(); i++) {
                // a progress dialog shown from the app's handler thread may lack its views here
                if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                    ShadowAlertDialog dialog = shadowOf((AlertDialog) shown.get(i));
                    // String.valueOf turns a CharSequence, or a missing one as "null", into a
                    // String for equals.
                    if (text.equals(String.valueOf(dialog.getTitle())) || text.equals(String.valueOf(dialog.getMessage()))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Waits until the progress dialog, shown from the app's own handler thread, has been closed. */
    public static void awaitProgressClosed() {
        // All three must hold: the latest dialog is the progress dialog, it was dismissed, and it
        // is not showing.
        await("progress closed", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed() && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Starts the update server stand-in on a folder holding releases.txt, and points the app's HTTP at it. */
    public static File serveReleases(String releases) throws IOException {
        // A fresh folder per call, so releases written by one test never reach another.
        File folder = Files.createTempDirectory("releases").toFile();
        Files.write(new File(folder, "releases.txt").toPath(), releases.getBytes(StandardCharsets.UTF_8));
        System.setProperty("http.proxyPort", String.valueOf(new UpdateServer(folder).getPort()));
        return folder;
    }

    /** Turns the app's own exit (System.exit in AndroidHelper) into a SecurityException and records the status. */
    public static void trapExit() {
        exitStatus = null;
        // Every other permission stays granted; only exits made from AndroidHelper are blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Exits from anywhere else, such as the test runner, go ahead.
                for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
                    if (caller.getClassName().equals("com.ixrilor.update.AndroidHelper")) {
                        exitStatus = status;
                        // Leaves System.exit as an exception, which the tests catch with
                        // assertThrows.
                        throw new SecurityException("exit " + status);
                    }
                }
            }
        });
    }

    /**
     * Rethrown unchecked so the lambdas in this class can sleep.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
