/*
 * Shows an alert with the platform's default alert title and a single OK button that only closes
 * it. It builds the dialog, so it must run on the UI thread, where showAlertFormat posts it.
 */
package com.ixrilor.update;

import android.app.Activity;
import android.app.AlertDialog;

final class SimpleDialogRunnable implements Runnable {
    final Activity activity;
    final Object[] args;
    final String format;

    SimpleDialogRunnable(Activity activity, Object[] args, String format) {
        this.activity = activity;
        this.args = args;
        this.format = format;
    }
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(android.R.string.dialog_alert_title);
        // An empty args array keeps format verbatim, so a literal % is not treated as a format
        // specifier.
        if (this.args.length == 0) {
            builder.setMessage(this.format);
        } else {
            builder.setMessage(String.format(this.format, this.args));
        }
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
