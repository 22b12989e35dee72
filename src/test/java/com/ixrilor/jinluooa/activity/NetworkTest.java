/*
 * Checks what the app does when ConnectivityManager reports no active network, both at launch and
 * when a page starts loading. It also checks that, with a network, the start-up update check
 * offers a newer release served by a local server. The shadow wraps the application's
 * ConnectivityManager, which is the one the activity reads, so changing its active network changes
 * what the app sees.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrilor.jinluooa.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The network check at start and at each page start, and the silent update check. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final ShadowConnectivityManager network = shadowOf((ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));

    @Test
    public void withoutANetworkAtStartDecliningExits() {
        // A null active network is how the app is shown that no network exists.
        network.setActiveNetworkInfo(null);
        AppTestSupport.trapExit();
        // Positive declines turning the network on; the exit that follows throws out of launch,
        // hence the expected exception.
        AppTestSupport.answerNext(DialogInterface.BUTTON_POSITIVE);
        assertThrows(Exception.class, AppTestSupport::launch);
        assertEquals("网络不可用，是否打开WIFI或数据连接？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(Integer.valueOf(0), AppTestSupport.exitStatus);
    }

    @Test
    public void aPageStartWaitsUntilTheNetworkIsTurnedOn() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        // The connected info is saved first, so the answering thread can restore it as the user
        // turning the network on.
        NetworkInfo connected = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        AppTestSupport.trapExit();
        // Negative here waits for the network. Restoring the network before the click lets the
        // wait end, and no exit is recorded.
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE, () -> network.setActiveNetworkInfo(connected));
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "http://oa.example/list", null);
        assertEquals("网络不可用，是否打开WIFI或数据连接？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(AppTestSupport.exitStatus);
    }

    @Test
    public void withANetworkAtStartTheUpdateCheckRunsSilently() throws Exception {
        // A single release line with version 2 for this app's id makes the check find an update to
        // offer.
        AppTestSupport.serveReleases(AppTestSupport.APP_UUID + "|2|jinluooa_2.apk|示例OA 2.0|新功能|0");
        // The activity is built directly, because launch would point the proxy back at the port
        // where nothing listens.
        Robolectric.buildActivity(MainActivity_.class).setup();
        AppTestSupport.await("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("检测到新版本！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The message is the release's name and notes fields joined with nothing between them.
        assertEquals("示例OA 2.0新功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
