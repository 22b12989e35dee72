package com.ixrilor.update;

public interface ProgressListener {
	void onProgress(int readedSize, int totalSize);
}
