/*
 * Runnable that shows its message through AndroidHelper's shared toast on the posting thread.
 */
package com.ixrilor.update;

final class ToastRunnable implements Runnable {
	final String message;

	ToastRunnable(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		AndroidHelper.showToast(this.message);
	}
}
