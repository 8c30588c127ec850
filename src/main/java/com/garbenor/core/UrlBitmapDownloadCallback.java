package com.garbenor.core;

/** Told on the main thread when the bitmap of a url has been downloaded into the file cache. */
public interface UrlBitmapDownloadCallback {

	/**
	 * Called only after a successful download; a failed one drops the callback without calling it.
	 */
	public void onBitmapDownloadSuccess(String url);
}
