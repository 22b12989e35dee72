/*
 * Reacts to the system download-complete broadcast by looking up the finished download's id in
 * BaseWebActivity's static downloadedFiles map. If a file is found, it asks the user through a
 * confirm dialog whether to open that file and opens it on yes. The entry is then removed either
 * way. Downloads not in the map are ignored.
 */
package com.ixrilor.jinluooa.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrilor.update.AndroidHelper;

import java.io.File;

public final class DownloadCompleteReceiver extends BroadcastReceiver {

	final BaseWebActivity activity;

	public  DownloadCompleteReceiver(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		//判断是否下载完成的广播
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			//获取下载的文件id
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			Log.i("onReceive", "receive download complete:" + downId);
			// Removing the entry after the prompt means each id prompts the user once. A missing
			// id extra defaults to 0 and matches only if 0 is a key.
			if(BaseWebActivity.downloadedFiles.get(downId)!=null) {
				File file=BaseWebActivity.downloadedFiles.get(downId);
				String fileName=file.getName();
				if (AndroidHelper.confirm(activity, "下载完成", "是否要打开文件:\n" + fileName)) {
					//打开下载的文件
					BaseWebActivity.openFile(activity, file);
				}
				//从自定义列表中删除该下载任务
				BaseWebActivity.downloadedFiles.remove(downId);
			}
		}
	}
}
