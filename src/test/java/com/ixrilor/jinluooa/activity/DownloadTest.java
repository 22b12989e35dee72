/*
 * Checks the WebView's download listener. With no mounted storage it only toasts. Otherwise it
 * queues a DownloadManager request into AppConfig.downloadDir, or asks first when the file is
 * already there. On the completion broadcast it starts a view intent whose type follows the file
 * extension. Each test launches a fresh activity and takes the listener and the download shadow
 * from it. Blocking dialogs are answered through AppTestSupport.answerNext, queued before the call
 * that raises them.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Files the page offers are downloaded through DownloadManager and opened by type. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private MainActivity_ activity;
    private DownloadListener listener;
    private ShadowDownloadManager downloads;

    @Before
    public void launch() throws Exception {
        activity = AppTestSupport.launch();
        // The listener comes from the WebView's shadow, so the tests call it as the WebView would
        // when a page offers a file.
        listener = shadowOf(activity.webView).getDownloadListener();
        downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
    }

    /**
     * Sends the completion broadcast for one download id and idles the main looper, so the
     * receiver has run before the next assertion.
     */
    private void completed(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutExternalStorageNothingIsDownloaded() {
        // This test sets no storage state, and the listener answers with the toast alone and
        // queues nothing.
        listener.onDownloadStart("http://oa.example/files/a.pdf", "", "", "application/pdf", 10);
        assertEquals("下载文件需要手机安装内存卡", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void aFileIsQueuedThenOpenedWithAViewerForItsType() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Queued before onDownloadStart because the dialog it raises blocks that call; the helper
        // thread clicks negative once the dialog shows.
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        // The percent-encoded last path segment is expected to become the decoded file name on the
        // next line.
        listener.onDownloadStart("http://oa.example/files/%E5%91%A8%E6%8A%A5.DOCX", "", "", "", 10);
        File file = new File(AppConfig.downloadDir, "周报.DOCX");
        assertEquals(1, downloads.getRequestCount());
        assertEquals(file.getPath(), shadowOf(downloads.getRequest(0)).getDestination().getPath());

        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        // Index 0 of the first request serves as the download id. The dialog raised on completion
        // is answered with negative, and then a view intent is expected.
        completed(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The upper-case DOCX extension still yields application/msword.
        assertEquals("application/msword", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());

        // A second completion for the same id starts nothing, so each download is opened once.
        completed(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNameWithFolderPartsIsSavedInTheDownloadFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        // The ..%2F parts would climb out of the folder; only the final name, notes.txt, is
        // expected inside downloadDir.
        listener.onDownloadStart("http://oa.example/files/..%2F..%2Fnotes.txt", "", "", "", 10);
        assertEquals(new File(AppConfig.downloadDir, "notes.txt").getPath(), shadowOf(downloads.getRequest(0)).getDestination().getPath());
    }

    @Test
    public void aFileThatIsThereCanBeOpenedOrDownloadedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The target name already exists, so onDownloadStart asks first instead of queueing. The
        // call returns, so the dialog is clicked directly.
        File file = new File(AppConfig.downloadDir, "notes");
        file.createNewFile();
        listener.onDownloadStart("http://oa.example/files/notes", "", "", "", 10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("*/*", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());

        listener.onDownloadStart("http://oa.example/files/notes", "", "", "", 10);
        // Negative downloads again, queueing one request onto the same path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads.getRequestCount());
        assertEquals(file.getPath(), shadowOf(downloads.getRequest(0)).getDestination().getPath());
    }
}
