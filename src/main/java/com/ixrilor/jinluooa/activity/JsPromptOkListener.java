/*
 * OK button listener for the JavaScript prompt dialog. It reads the text in the editText field of
 * the inflated prompt_dialog view and confirms the JsPromptResult with it, so that text becomes
 * the return value of the page's prompt call.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.ixrilor.jinluooa.R;

final class JsPromptOkListener implements DialogInterface.OnClickListener {
    final MWebChromeClient owner;
    final View promptView;
    final JsPromptResult result;

    JsPromptOkListener(MWebChromeClient owner, View promptView, JsPromptResult result) {
        this.owner = owner;
        this.promptView = promptView;
        this.result = result;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        String value = ((EditText) promptView.findViewById(R.id.editText)).getText().toString();
        result.confirm(value);
    }
}
