/*
 * Callback given the bytes downloaded so far and the expected total after each read.
 */
package com.ixrilor.update;

public interface ProgressListener {
	void onProgress(int downloadedSize, int totalSize);
}
