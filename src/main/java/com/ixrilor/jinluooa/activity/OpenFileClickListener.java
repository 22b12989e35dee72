/*
 * Dialog button listener that opens an already-downloaded file with BaseWebActivity.openFile,
 * using the activity held by the DownloadStartListener that created it.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;

import java.io.File;

final class OpenFileClickListener implements DialogInterface.OnClickListener {
    final DownloadStartListener owner;
    final File file;

    OpenFileClickListener(DownloadStartListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public final void onClick(DialogInterface dialog, int which) {
        BaseWebActivity.openFile(owner.activity, file);
    }
}
