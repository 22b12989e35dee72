/*
 * Covers update checks that end without an install, or whose answer is unusual. An empty body and
 * a body that is no release both give the up-to-date toast. A reply sent in chunks is read whole.
 * A patch the server lacks shows a download-failure dialog. AppManager.updateApp refuses a file
 * that is neither an apk nor a patch. answerEveryRequest replaces the release server with one that
 * sends a fixed reply to every request, whatever the path or query.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.update.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The update when there is nothing to install, or the server's answer comes in an unusual form. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFailureTest {

    @Test
    public void anEmptyAnswerSaysTheAppIsUpToDate() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        AppTestSupport.serveReleases("");
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.await("up-to-date toast", () -> "您的系统目前为最新版本，无需更新。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAnswerThatIsNoReleaseSaysTheAppIsUpToDate() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // "Server Error" has no "|"-separated release fields, so it is treated like an empty
        // answer.
        answerEveryRequest("Server Error", false);
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.await("up-to-date toast", () -> "您的系统目前为最新版本，无需更新。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAnswerSentInChunksIsReadWhole() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // This reply has no uuid field because the fixed server ignores the query. Its title and
        // notes make up the expected dialog text.
        answerEveryRequest("2|http://updates.example/files/jinluooa_2.apk|示例OA 2.0|修正了已知问题。|0", true);
        AppTestSupport.answerNext(DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(2);
        // The dialog text is the title 示例OA 2.0 followed directly by the notes, which proves the
        // second chunk was read too.
        AppTestSupport.awaitDialog("示例OA 2.0修正了已知问题。");
    }

    // points the app's HTTP at a server that answers every request with the body, in two chunks or with its length
    private static void answerEveryRequest(String body, boolean chunked) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the proxy port is
        // set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With HttpServer, a length of 0 means chunked transfer encoding, while the real
            // length sends a fixed Content-Length.
            exchange.sendResponseHeaders(200, chunked ? 0 : bytes.length);
            // Sends the first 10 bytes and flushes them before the rest, so a chunked reply
            // arrives in at least two pieces; each body used here is longer than 10 bytes.
            exchange.getResponseBody().write(bytes, 0, 10);
            exchange.getResponseBody().flush();
            exchange.getResponseBody().write(bytes, 10, bytes.length - 10);
            exchange.close();
        });
        server.start();
        // Routes requests made through the HTTP proxy setting to this server's port; the "/"
        // context answers any path.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Test
    public void aPatchThatCannotBeDownloadedShowsWhy() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // missing_10.patch is never written to the releases folder, so its download gets a 404.
        AppTestSupport.serveReleases(AppTestSupport.APP_UUID + "|2|missing_10.patch|示例OA 2.0|补丁|0");
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.awaitDialog("未能正确下载升级文件。");
        // After the failure, no install activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUpdateFileOfAnotherTypeIsNotInstalled() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // A .zip URL makes updateApp return false without starting any activity.
        assertFalse(AppManager.updateApp(activity, "http://updates.example/files/jinluooa_2.zip", AppManager.getPackageName()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
