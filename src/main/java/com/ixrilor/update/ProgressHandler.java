/*
 * Applies progress dialog commands on the looper it is given, using the fields stored in
 * AndroidHelper. Each message carries a title and message in its Bundle, an optional progress in
 * arg1, and a command type in arg2. The dialog is created once, non-cancelable, from
 * AndroidHelper.activity, and is reused after it is dismissed.
 */
package com.ixrilor.update;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProgressHandler extends Handler {
	public ProgressHandler(Looper looper) {
		super(looper);
	}

	// arg2: 1 显示标题和内容, 2 更新标题, 3 更新内容, 4 关闭
	@Override
    public final void handleMessage(Message message) {
        String title = message.getData().getString("title");
        String msg = message.getData().getString("message");
        int num = message.arg1;
        int type = message.arg2;
        if (AndroidHelper.progressDialog == null) {
            AndroidHelper.progressDialog = new ProgressDialog(AndroidHelper.activity);
            AndroidHelper.progressDialog.setCancelable(false);
        }
        if (type == 1) {
            AndroidHelper.progressDialog.setTitle(title);
            AndroidHelper.progressDialog.setMessage(msg);
        } else if (type == 2) {
        	AndroidHelper.progressDialog.setTitle(title);
        } else if (type == 3) {
        	AndroidHelper.progressDialog.setMessage(msg);
        }
        // A negative arg1 leaves the progress unchanged; the shown sender always passes -1.
        if (num >= 0) {
        	AndroidHelper.progressDialog.setProgress(num);
        }
        // Only type 1 shows the dialog, and only when it is hidden, so repeated type 1 messages
        // just update the texts.
        if (type == 1 && !AndroidHelper.progressDialog.isShowing()) {
        	AndroidHelper.progressDialog.show();
        }
        if (type == 4) {
        	AndroidHelper.progressDialog.dismiss();
        }
    }
}
