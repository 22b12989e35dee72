/*
 * Exercises the main activity's options menu and back key. Menu item 0 clears the cache folder and
 * the databases, toasts and reloads the page. Menu item 1, and back presses once the page history
 * is used up, end the app through AndroidHelper; trapExit turns that end into a SecurityException
 * and records the status. The HistoryWebView shadow lets the WebView answer back-navigation checks
 * from the history the test pushes.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixrilor.jinluooa.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The options menu's clear-cache and exit, and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.HistoryWebView.class)
public class MenuTest {

    /** The host's WebView keeps a history but can't tell how far it reaches; this answers from that history. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        /**
         * Adds steps to the current index and checks the result lies within the list. With three
         * entries and the current index at 2, -1 gives 1, which is allowed, and -3 gives -1, which
         * is refused.
         */
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            int index = copyBackForwardList().getCurrentIndex() + steps;
            return index >= 0 && index < copyBackForwardList().getSize();
        }
    }

    @Test
    public void clearCacheDeletesTheCacheSaysSoAndReloads() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        File cached = new File(activity.getCacheDir(), "page.cache");
        cached.createNewFile();
        // webview.db is created so the test can see clear-cache delete databases as well as cached
        // files.
        activity.openOrCreateDatabase("webview.db", 0, null).close();

        // Menu items are chosen by position: 0 is clear cache and 1 is exit.
        shadowOf(activity).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cached.exists());
        assertFalse(activity.getDatabasePath("webview.db").exists());
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void exitMenuEndsTheApp() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        AppTestSupport.trapExit();
        // The exit reaches System.exit through AndroidHelper; the trap throws out of the click and
        // records status 0.
        assertThrows(SecurityException.class, () -> shadowOf(activity).clickMenuItem(1));
        assertEquals(Integer.valueOf(0), AppTestSupport.exitStatus);
    }

    @Test
    public void backKeyGoesBackThenAsksForASecondPressWithinTwoSeconds() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        ShadowWebView webView = shadowOf(activity.webView);
        // Three pushed entries leave the current index at 2, so the WebView can go back.
        webView.pushEntryToHistory("http://oa.example");
        webView.pushEntryToHistory("http://oa.example/list");
        webView.pushEntryToHistory("http://oa.example/item");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only goes back: goBack is counted once and no toast is shown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, webView.getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());

        AppTestSupport.trapExit();
        // This press shows the toast asking for another press and does not exit yet.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出本程序", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.exitStatus);
        // A further press right away ends the app with status 0.
        assertThrows(SecurityException.class, () -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(Integer.valueOf(0), AppTestSupport.exitStatus);
    }
}
