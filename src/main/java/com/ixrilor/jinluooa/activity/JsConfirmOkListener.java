/*
 * OK button listener for the JavaScript confirm dialog; confirming the JsResult makes the page's
 * confirm call return true.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final MWebChromeClient owner;
    final JsResult result;

    JsConfirmOkListener(MWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
