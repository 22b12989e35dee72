/*
 * Dialog button listener that enqueues the same URI again with BaseWebActivity.startDownload when
 * a local file of that name already exists.
 */
package com.ixrilor.jinluooa.activity;

import android.content.DialogInterface;
import android.net.Uri;

final class RedownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadStartListener owner;
    final Uri uri;

    RedownloadClickListener(DownloadStartListener owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    public final void onClick(DialogInterface dialog, int which) {
        BaseWebActivity.startDownload(owner.activity, uri);
    }
}
