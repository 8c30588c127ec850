package com.garbenor.core;

/** Codes of the framework's own events; the app's codes live elsewhere and must not collide. */
public class EventCode {

	/**
	 * New framework codes take the next CODE_BASE + n; for example, the next free one is 10003.
	 */
	private static final int CODE_BASE = 10000;

	/** a url bitmap download ended; param 0 = url, param 1 = save path */
	public static final int HTTP_DownloadBitmap = CODE_BASE + 1;

	/** the user logged out and the login screen is to be shown */
	public static final int LoginActivityLaunched = CODE_BASE + 2;
}
