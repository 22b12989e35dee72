/*
 * OK button listener for the JavaScript alert dialog built by MWebChromeClient; confirming the
 * JsResult lets the page's alert call return.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    final MWebChromeClient owner;
    final JsResult result;

    JsAlertOkListener(MWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
