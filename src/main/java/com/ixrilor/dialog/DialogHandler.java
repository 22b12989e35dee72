/*
 * Runs on the looper it is given, and shows the dialog builder stored in the state whenever any
 * message arrives.
 */
package com.ixrilor.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DialogHandler extends Handler {
	final DialogState state;

	public DialogHandler(DialogState state, Looper looper) {
		super(looper);
		this.state = state;
	}

	@Override
	public final void handleMessage(Message message) {
		this.state.dialog.show();
	}
}
