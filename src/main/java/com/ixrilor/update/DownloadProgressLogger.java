/*
 * Turns downloaded byte counts into a percent and kilobyte progress message shown through
 * AndroidHelper.
 */
package com.ixrilor.update;

final class DownloadProgressLogger implements ProgressListener {
	
	@Override
	public final void onProgress(int downloadedSize, int totalSize) {
		 // For example, 512000 of 1024000 bytes gives 50% and 500K/1000K.
		 double resultInDouble = downloadedSize / (totalSize * 1.0);
		 int resultInInt     = (int) (resultInDouble * 100);
		AndroidHelper.showProgress("正在下载(" + resultInInt + "%)...("
				+ (downloadedSize /1024 ) + "K)/(" + (totalSize /1024 ) + "K)");
	}
}
