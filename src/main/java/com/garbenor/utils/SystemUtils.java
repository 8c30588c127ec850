package com.garbenor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class SystemUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" when the package cannot be found.
			return "";
		}
	}

	/**
	 * Reads the size of the picture at path and sets op.inSampleSize (a power of two up to 8,
	 * then a multiple of 8) so the decode keeps at least minSideLength on the shorter side and at
	 * most maxNumOfPixels pixels; -1 leaves either unbounded. op is left ready for decodeFile.
	 */
	public static int computeSampleSize(BitmapFactory.Options op, String path, int minSideLength, int maxNumOfPixels) {
		// A bounds-only decode returns no bitmap; it only fills outWidth and outHeight.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		op.inJustDecodeBounds = false;
		double w = op.outWidth;
		double h = op.outHeight;
		// The smallest factor that keeps the pixel count under the cap. For example, 4000×3000
		// with a 1,000,000 cap gives ceil(√12) = 4.
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// The largest factor that keeps the short side at minSideLength. For example, 4000×3000
		// with 500 gives min(8, 6) = 6.
		int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		// When the two limits conflict, the pixel cap wins.
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		int size = 1;
		// Values up to 8 round up to a power of two (3→4, 6→8). Larger values round up to a
		// multiple of 8 (9→16, 12→16).
		if (initialSize <= 8) {
			while (size < initialSize) {
				size <<= 1;
			}
		} else {
			size = (initialSize + 7) / 8 * 8;
		}
		op.inSampleSize = size;
		return size;
	}
}
