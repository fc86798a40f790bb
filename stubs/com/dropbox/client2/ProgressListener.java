package com.dropbox.client2;

/**
 * Stand-in for the old cloud-storage client SDK (not available here): told how many bytes of a
 * transfer are done.
 */
public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
