// Replaces the afinal library's FinalBitmap (net.tsz.afinal, served by no registry): loads pictures from URLs into views.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads on a background thread, decodes, and sets the picture on the main thread as the image
 * of an ImageView or the background of any other view. Only the last URL asked for a view is shown.
 */
public class FinalBitmap {

	public interface DownLoadOK {
		void onDownLoadOK(View view, Bitmap bitmap);
	}

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final Map<View, String> sViewUrls = new WeakHashMap<View, String>();
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context mContext;
	private final DownLoadOK mDownLoadOK;

	private FinalBitmap(Context context, DownLoadOK ok) {
		mContext = context;
		mDownLoadOK = ok;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context, null);
	}

	public static FinalBitmap create(Context context, DownLoadOK ok) {
		return new FinalBitmap(context, ok);
	}

	/**
	 * Shows url, or defaultUrl when url cannot be loaded; the progress bar is hidden at the end.
	 */
	public void display(View view, String url, String defaultUrl, ProgressBar pb) {
		load(view, url, defaultUrl, 0, 0, null, null, pb, true);
	}

	/**
	 * Shows loading at once and the picture (decoded to about maxW x maxH) when it arrives, or fail.
	 */
	public void display(View view, String url, int maxW, int maxH, Bitmap loading, Bitmap fail) {
		load(view, url, null, maxW, maxH, loading, fail, null, true);
	}

	/**
	 * Downloads url again even if it was loaded before.
	 */
	public void reDisplay(View view, String url, Bitmap loading) {
		load(view, url, null, 0, 0, loading, null, null, false);
	}

	/**
	 * The picture already loaded for url, or null.
	 */
	public Bitmap getBitmap(String url) {
		return url == null ? null : sCache.get(url);
	}

	private void load(final View view, final String url, final String defaultUrl, final int maxW, final int maxH,
			Bitmap loading, final Bitmap fail, final ProgressBar pb, boolean useCache) {
		Bitmap cached = useCache ? getBitmap(url) : null;
		if (cached != null) {
			sViewUrls.remove(view);
			show(view, cached, pb);
			return;
		}
		sViewUrls.put(view, url);
		if (loading != null) {
			setBitmap(view, loading);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = fetch(url, maxW, maxH);
				if (bmp == null && defaultUrl != null) {
					bmp = fetch(defaultUrl, maxW, maxH);
				}
				final Bitmap result = bmp;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							sCache.put(url, result);
						}
						if (!url.equals(sViewUrls.get(view))) {
							return;
						}
						sViewUrls.remove(view);
						if (result != null) {
							show(view, result, pb);
						} else {
							if (fail != null) {
								setBitmap(view, fail);
							}
							if (pb != null) {
								pb.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bmp, ProgressBar pb) {
		setBitmap(view, bmp);
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
		if (mDownLoadOK != null) {
			mDownLoadOK.onDownLoadOK(view, bmp);
		}
	}

	private void setBitmap(View view, Bitmap bmp) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bmp);
		} else {
			view.setBackground(new BitmapDrawable(mContext.getResources(), bmp));
		}
	}

	private static Bitmap fetch(String url, int maxW, int maxH) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			try {
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
			} finally {
				is.close();
			}
			byte[] data = bos.toByteArray();
			BitmapFactory.Options op = new BitmapFactory.Options();
			if (maxW > 0 && maxH > 0) {
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, op);
				op.inJustDecodeBounds = false;
				op.inSampleSize = 1;
				while (op.outWidth / (op.inSampleSize * 2) >= maxW && op.outHeight / (op.inSampleSize * 2) >= maxH) {
					op.inSampleSize *= 2;
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, op);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

