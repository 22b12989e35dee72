/*
 * Runs when the prompt dialog is cancelled by back press or outside touch, cancelling the
 * JsPromptResult so the page's prompt call still returns, with null.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptDismissListener implements DialogInterface.OnCancelListener {
    final MWebChromeClient owner;
    final JsPromptResult result;

    JsPromptDismissListener(MWebChromeClient owner, JsPromptResult result) {
        this.owner = owner;
        this.result = result;
    }
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
