/*
 * Small file utilities: delete, copy by stream, write a stream to a path while creating its
 * folders, and save a bitmap as JPEG. The boolean methods report I/O failures as false after
 * printing the stack trace.
 */
package com.garbenor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** copies srcPath to destPath (destination first) */
	public static boolean copyFile(String destPath, String srcPath) {
		try {
			saveFile(destPath, new FileInputStream(srcPath));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** writes the stream to path, creating its folder, and closes the stream */
	public static void saveFile(String path, InputStream is) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		// Both streams are closed in finally, even when a read or write fails; the caller's stream
		// is consumed and closed here.
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} finally {
			os.close();
			is.close();
		}
	}

	/** saves bmp as a JPEG file */
	public static boolean saveBitmapToFile(String path, Bitmap bmp) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(file);
			try {
				// Quality 90 of 100; the result is compress's own success flag, and the file is
				// closed either way.
				return bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
