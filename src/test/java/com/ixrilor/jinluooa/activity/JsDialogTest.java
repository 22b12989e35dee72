/*
 * Checks that the activity's WebChromeClient answers a page's alert, confirm and prompt with its
 * own alert dialogs. Each handler returns true and settles the JsResult from the button pressed or
 * from a cancel. Each result is read after a click and a looper idle, so the dialog listeners have
 * run.
 */
package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.jinluooa.AppTestSupport;
import com.ixrilor.jinluooa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page's alert, confirm and prompt are answered through the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class JsDialogTest {
    private MainActivity_ activity;
    private WebChromeClient chrome;

    @Before
    public void launch() throws Exception {
        activity = AppTestSupport.launch();
        // The client is taken from the WebView's shadow and called directly, as the WebView would
        // call it.
        chrome = shadowOf(activity.webView).getWebChromeClient();
    }

    /**
     * Clicks a button of the latest alert dialog, then idles the looper so work posted by the
     * click runs before the result is read.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertShowsTheMessageAndOkAnswersThePage() {
        // The result gets a no-op receiver, so its confirm or cancel can be read back without a
        // real WebView.
        JsResult result = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(activity.webView, "http://oa.example", "保存成功", result));
        assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(result.getResult());
    }

    @Test
    public void confirmAnswersOkOrCancel() {
        JsResult ok = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(activity.webView, "http://oa.example", "确定删除？", ok));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.getResult());

        JsResult cancel = new JsResult(r -> { });
        chrome.onJsConfirm(activity.webView, "http://oa.example", "确定删除？", cancel);
        // Confirm's cancel is on the neutral button. It leaves the result false and also marks it
        // cancelled.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(cancel.getResult());
        assertTrue(shadowOf(cancel).wasCancelled());
    }

    @Test
    public void promptReturnsTheTextOrCancels() {
        JsPromptResult typed = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(activity.webView, "http://oa.example", "输入名称", "默认", typed));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt uses a custom layout: the message goes in the dialogText view and the default
        // value in the editText field.
        assertEquals("输入名称", ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        EditText text = dialog.findViewById(R.id.editText);
        assertEquals("默认", text.getText().toString());
        text.setText("张三");
        click(DialogInterface.BUTTON_POSITIVE);
        // The string result is the field's text at click time, not the default.
        assertEquals("张三", typed.getStringResult());

        JsPromptResult cancelled = new JsPromptResult(r -> { });
        chrome.onJsPrompt(activity.webView, "http://oa.example", "输入名称", "", cancelled);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(cancelled).wasCancelled());

        JsPromptResult dismissed = new JsPromptResult(r -> { });
        chrome.onJsPrompt(activity.webView, "http://oa.example", "输入名称", "", dismissed);
        // Cancelling the dialog without a button also cancels the prompt result.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }
}
