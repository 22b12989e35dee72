/*
 * Shared state for a blocking confirm dialog: listeners on the dialog thread write result, and the
 * asking thread polls it.
 */
package com.ixrilor.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogState{
	/**
	 * The value -1 means pending, 0 means cancelled and 1 means OK; volatile makes the listener's
	 * write visible to the polling thread.
	 */
	public volatile int result = -1;
	public String title = "";
	public String message = "";
	public Context context;
	private int counter = 0;
	public AlertDialog.Builder dialog;

	public DialogState(Context c){
		this.context = c;
	}
	// 轮询等待用户选择结果
	public final void waitForResult() {
		while(result==-1){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and polling continues until a result arrives.
				e.printStackTrace();
			}
		}
	}

}
