/*
 * Records 0 in the shared state when the confirm dialog is cancelled through back or an outside
 * touch.
 */
package com.ixrilor.dialog;

import android.content.DialogInterface;

public final class CancelListener implements
		DialogInterface.OnCancelListener {
	final DialogState state;
	public CancelListener(DialogState state){
		this.state = state;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.state.result = 0;
	}
}
