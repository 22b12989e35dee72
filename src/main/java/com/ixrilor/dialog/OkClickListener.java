/*
 * Button listener for the blocking confirm dialog; it records 1 in the shared state, which confirm
 * treats as true.
 */
package com.ixrilor.dialog;

import android.content.DialogInterface;

public final class OkClickListener implements
		DialogInterface.OnClickListener {
	final DialogState state;
	public OkClickListener(DialogState state){
		this.state = state;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.state.result = 1;
	}
}
