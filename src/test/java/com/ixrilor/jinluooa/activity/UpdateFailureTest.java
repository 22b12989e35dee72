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

/** Job 7 when there is nothing to install: no newer version, a failed download, an unknown file type. */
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
    public void aPatchThatCannotBeDownloadedShowsWhy() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        AppTestSupport.serveReleases(AppTestSupport.APP_UUID + "|2|missing_10.patch|示例OA 2.0|补丁|0");
        AppTestSupport.answerNext(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).clickMenuItem(2);
        AppTestSupport.awaitDialog("未能正确下载升级文件。");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUpdateFileOfAnotherTypeIsNotInstalled() throws Exception {
        MainActivity_ activity = AppTestSupport.launch();
        assertFalse(AppManager.updateApp(activity, "http://updates.example/files/jinluooa_2.zip", AppManager.getPackageName()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
