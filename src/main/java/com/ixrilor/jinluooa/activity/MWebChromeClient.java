/*
 * Replaces the WebView's built-in JavaScript alert, confirm and prompt with AlertDialogs on the
 * owning activity, drives the activity's progress bar, and opens a system picker for file inputs.
 * Each dialog button gets a small listener class that settles the JsResult, and each dialog method
 * returns true so the WebView waits for that listener instead of showing its own dialog. The file
 * chooser stores the WebView callback in activity.filePathCallback, and
 * BaseWebActivity.onActivityResult later delivers the picked Uri to it.
 */
package com.ixrilor.jinluooa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.jinluooa.R;

public class MWebChromeClient extends WebChromeClient {
    private BaseWebActivity activity = null;

    public MWebChromeClient(BaseWebActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("提示");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok, new JsAlertOkListener(this, jsResult));
        alertDialogBuilder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("提示");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok, new JsConfirmOkListener(this, jsResult));
        alertDialogBuilder.setNeutralButton(R.string.cancel, new JsConfirmCancelListener(this, jsResult));
        // Not cancelable, so the user must press OK or Cancel, and both buttons' listeners settle
        // the JsResult.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so the dialog supplies the container through setView below.
        View promptView = inflater.inflate(R.layout.prompt_dialog, null);

        ((TextView) promptView.findViewById(R.id.dialogText)).setText(message);
        ((EditText) promptView.findViewById(R.id.editText)).setText(defaultValue);

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("提示");
        b.setView(promptView);
        b.setPositiveButton(R.string.ok, new JsPromptOkListener(this, promptView, result));
        b.setNeutralButton(R.string.cancel, new JsPromptCancelListener(this, result));
        // Back-press or outside-touch dismissal goes to JsPromptDismissListener, which cancels the
        // result so the page is not left waiting.
        b.setOnCancelListener(new JsPromptDismissListener(this, result));
        b.create();
        b.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // At 100 the bar hides; any lower value, such as the low values at the start of a new
        // load, shows it again.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Stores the callback on the activity before launching the picker so onActivityResult can
     * reach it.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        activity.filePathCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择上传文件"),
                BaseWebActivity.FILE_CHOOSER_REQUEST_CODE);
    }
}
