/*
 * Loads pictures from files and writes downscaled JPEG copies; zoomBitmapToFile measures the
 * bounds first, decodes with a power-of-two sample size, then scales exactly to maxSide.
 */
package com.example.travelguide.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	public static Bitmap getBitmapFromFilePath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the picture at srcPath to dstPath as a JPEG whose longer side is at most maxSide
	 * pixels; smaller pictures keep their size.
	 */
	public static void zoomBitmapToFile(String dstPath, String srcPath, int maxSide) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, op);
		int side = Math.max(op.outWidth, op.outHeight);
		op.inJustDecodeBounds = false;
		op.inSampleSize = 1;
		// Example: a 4000 by 3000 picture with maxSide 1024 stops at sample size 2 (4000/4 = 1000
		// is below 1024), decodes to about 2000 by 1500, then scales by 0.512 to 1024 by 768.
		while (side / (op.inSampleSize * 2) >= maxSide) {
			op.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(srcPath, op);
		// A missing or undecodable source yields null here, and then nothing is written.
		if (bmp == null) {
			return;
		}
		float scale = (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
					Math.round(bmp.getHeight() * scale), true);
			bmp.recycle();
			bmp = scaled;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dstPath);
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bmp.recycle();
		}
	}
}
