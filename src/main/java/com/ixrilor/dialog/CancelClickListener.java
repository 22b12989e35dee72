/*
 * Button listener for the blocking confirm dialog; it records 0 in the shared state to mean not
 * confirmed.
 */
package com.ixrilor.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements
		DialogInterface.OnClickListener {
	final DialogState state;
	public CancelClickListener(DialogState state){
		this.state = state;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.state.result = 0;
	}
}
