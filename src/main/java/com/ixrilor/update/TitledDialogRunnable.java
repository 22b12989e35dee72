/*
 * Shows an alert with a caller-supplied title and a single OK button that only closes it. It is
 * posted to the UI thread by showAlert. The constructor takes title before args and message.
 */
package com.ixrilor.update;

import android.app.Activity;
import android.app.AlertDialog;

final class TitledDialogRunnable implements Runnable {
    final Activity activity;
    final Object[] args;
    final String message;
    final String title;

    TitledDialogRunnable(Activity activity, String title, Object[] args, String message) {
        this.activity = activity;
        this.title = title;
        this.args = args;
        this.message = message;
    }
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.title);
        // With no args the message is used verbatim; otherwise it becomes the String.format
        // pattern, e.g. "%d files" with 3 gives "3 files".
        if (this.args.length == 0) {
            builder.setMessage(this.message);
        } else {
            builder.setMessage(String.format(this.message, this.args));
        }
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
