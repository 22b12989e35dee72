/*
 * Cancel button listener for the JavaScript prompt dialog; cancelling the JsPromptResult makes the
 * page's prompt call return null.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    final MWebChromeClient owner;
    final JsPromptResult result;

    JsPromptCancelListener(MWebChromeClient owner, JsPromptResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        result.cancel();
    }
}
