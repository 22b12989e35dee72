/*
 * Cancel button listener for the JavaScript confirm dialog; cancelling the JsResult makes the
 * page's confirm call return false.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final MWebChromeClient owner;
    final JsResult result;

    JsConfirmCancelListener(MWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
