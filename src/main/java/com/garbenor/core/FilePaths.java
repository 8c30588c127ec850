package com.garbenor.core;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Files of the framework, under the app's external cache dir (its internal cache dir without one). */
public class FilePaths {

	private static String getDir(String name) {
		Context context = XApplication.getApplication();
		File root = context.getExternalCacheDir();
		// The external cache dir is null when external storage is unavailable, so the internal one
		// is used.
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	/** the picture being cropped or compressed for upload */
	public static String getPictureChooseFilePath() {
		return getDir("picture") + "choose.jpg";
	}

	/** where the camera writes a shot */
	public static String getCameraSaveFilePath() {
		return getDir("picture") + "camera.jpg";
	}

	/** a camera shot kept for the share picture slot */
	public static String getShareSaveFilePath(int slot) {
		// The slot goes into the name as given; for example, slot 2 gives share2.jpg.
		return getDir("picture") + "share" + slot + ".jpg";
	}

	/** the disk cache file of a downloaded url */
	public static String getUrlFileCachePath(String url) {
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x keeps leading zeros, so the 16 digest bytes always give 32 hex digits.
			name = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// Reached only if MD5 or UTF-8 is unavailable; different urls can then share a hash
			// code.
			name = String.valueOf(url.hashCode());
		}
		return getDir("urlcache") + name;
	}
}
