/*
 * Sets up process-wide state on start: the application instance, a main-thread handler, screen
 * metrics and the bitmap size limit. It also registers the runner and listener of the bitmap
 * download event. loadBitmap answers from a soft memory cache or the file cache, and otherwise
 * starts a download. setBitmapEx records the url each view waits for, decodes files on a
 * two-thread pool and posts the result back. When a download ends, the listener tells the url's
 * callback and decodes the file for every view still waiting on that url.
 */
package com.garbenor.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.utils.FileHelper;
import com.garbenor.utils.HttpUtils;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Base application: the process-wide context, screen metrics, and bitmaps loaded from resources,
 * files and urls (urls are downloaded into the file cache by the HTTP_DownloadBitmap event).
 */
public class XApplication extends Application implements EventManager.OnEventListener {

	private static XApplication sApplication;
	private static final Logger sLogger = Logger.getLogger("XApplication");
	private static Handler sMainThreadHandler;
	private static int sScreenWidth;
	private static int sScreenHeight;
	private static int sScreenDpi;
	private static float sDensity;

	/**
	 * Default pixel limits of loadBitmap and the short setBitmapEx; onCreate sets them to the
	 * screen size, e.g. 1080x1920.
	 */
	protected static int bmpMaxWidth;
	protected static int bmpMaxHeight;
	/**
	 * Soft references let the system reclaim these bitmaps under memory pressure; a cleared one is
	 * decoded again from the file cache.
	 */
	protected static Map<String, SoftReference<Bitmap>> mapUrlToBitmap = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * One callback per url: a later loadBitmap for the same url replaces the waiting one.
	 */
	protected static Map<String, UrlBitmapDownloadCallback> mapUrlToCallback = new HashMap<String, UrlBitmapDownloadCallback>();

	/**
	 * Resource bitmaps are held strongly and never removed.
	 */
	private static final SparseArray<Bitmap> sMapResIdToBitmap = new SparseArray<Bitmap>();
	/** the url each view waits for; touched on the main thread only */
	private static final Map<View, BitmapRequest> sMapViewToRequest = new WeakHashMap<View, BitmapRequest>();
	/**
	 * At most two files are decoded at once; further requests queue.
	 */
	private static final ExecutorService sDecodeExecutor = Executors.newFixedThreadPool(2);

	private static class BitmapRequest {
		final String mUrl;
		final int mMaxWidth;
		final int mMaxHeight;

		BitmapRequest(String url, int maxWidth, int maxHeight) {
			mUrl = url;
			mMaxWidth = maxWidth;
			mMaxHeight = maxHeight;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since FilePaths and StringIdException read the application through
		// getApplication.
		sApplication = this;
		sMainThreadHandler = new Handler(Looper.getMainLooper());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		sScreenDpi = dm.densityDpi;
		sDensity = dm.density;
		bmpMaxWidth = sScreenWidth;
		bmpMaxHeight = sScreenHeight;

		AndroidEventManager eventManager = AndroidEventManager.getInstance();
		eventManager.registerEventRunner(EventCode.HTTP_DownloadBitmap, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				// params: url, save path; written to a temporary file first so a broken download
				// never looks like a cached bitmap
				File tmp = new File(event.getParamAtIndex(1) + ".tmp");
				FileHelper.saveFile(tmp.getAbsolutePath(), HttpUtils.doGetInputStream((String) event.getParamAtIndex(0)));
				// The success flag is the result of the rename; if the download or write throws,
				// this line never runs.
				event.setSuccess(tmp.renameTo(new File((String) event.getParamAtIndex(1))));
			}
		});
		eventManager.addEventListener(EventCode.HTTP_DownloadBitmap, this, false);
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == EventCode.HTTP_DownloadBitmap) {
			String url = (String) event.getParamAtIndex(0);
			// The callback is removed whether or not the download worked, so a failed url must be
			// requested again to be told.
			UrlBitmapDownloadCallback callback = mapUrlToCallback.remove(url);
			if (event.isSuccess()) {
				if (callback != null) {
					callback.onBitmapDownloadSuccess(url);
				}
				// Views are matched by their current request's url, so a view that moved to
				// another url meanwhile is skipped.
				for (Map.Entry<View, BitmapRequest> e : new ArrayList<Map.Entry<View, BitmapRequest>>(sMapViewToRequest.entrySet())) {
					if (url.equals(e.getValue().mUrl)) {
						decodeToView(e.getKey(), e.getValue(), (String) event.getParamAtIndex(1));
					}
				}
			}
		}
	}

	public static XApplication getApplication() {
		return sApplication;
	}

	public static Logger getLogger() {
		return sLogger;
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	public static int getScreenHeight() {
		return sScreenHeight;
	}

	public static int getScreenDpi() {
		return sScreenDpi;
	}

	public static float getDensity() {
		return sDensity;
	}

	public static Bitmap getResBitmap(int resId) {
		// A bitmap that fails to decode is not cached, so each call retries the decode.
		Bitmap bmp = sMapResIdToBitmap.get(resId);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(sApplication.getResources(), resId);
			if (bmp != null) {
				sMapResIdToBitmap.put(resId, bmp);
			}
		}
		return bmp;
	}

	/**
	 * The bitmap of a url from the memory or file cache, else null; then the url is downloaded
	 * and callback (if any) told on the main thread.
	 */
	public static Bitmap loadBitmap(String url, UrlBitmapDownloadCallback callback) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		SoftReference<Bitmap> sf = mapUrlToBitmap.get(url);
		Bitmap bmp = sf == null ? null : sf.get();
		if (bmp == null) {
			String path = FilePaths.getUrlFileCachePath(url);
			bmp = decodeFile(path, bmpMaxWidth, bmpMaxHeight);
			if (bmp == null) {
				if (callback != null) {
					mapUrlToCallback.put(url, callback);
				}
				requestDownloadBitmap(url, path);
			} else {
				mapUrlToBitmap.put(url, new SoftReference<Bitmap>(bmp));
			}
		}
		return bmp;
	}

	/** downloads url into savePath unless that download is already running */
	public static void requestDownloadBitmap(String url, String savePath) {
		AndroidEventManager eventManager = AndroidEventManager.getInstance();
		if (!eventManager.isEventRunning(EventCode.HTTP_DownloadBitmap, url, savePath)) {
			eventManager.pushEvent(EventCode.HTTP_DownloadBitmap, url, savePath);
		}
	}

	public static void setBitmapEx(View view, String urlOrPath, int defaultResId) {
		setBitmapEx(view, urlOrPath, bmpMaxWidth, bmpMaxHeight, defaultResId);
	}

	/**
	 * Shows the default resource (0: none), then the bitmap of an http url or a local file,
	 * decoded in the background within maxWidth*maxHeight pixels (0: unlimited).
	 */
	public static void setBitmapEx(View view, String urlOrPath, int maxWidth, int maxHeight, int defaultResId) {
		if (defaultResId != 0) {
			// When a default is given it is shown synchronously, before any decode, so a recycled
			// view does not keep its previous picture while waiting.
			showBitmap(view, getResBitmap(defaultResId));
		}
		if (TextUtils.isEmpty(urlOrPath)) {
			// Forgetting the request makes any pending decode for this view drop its result.
			sMapViewToRequest.remove(view);
			return;
		}
		BitmapRequest request = new BitmapRequest(urlOrPath, maxWidth, maxHeight);
		// Replacing the view's request invalidates earlier decodes, because they compare by
		// identity against this map entry.
		sMapViewToRequest.put(view, request);
		// The prefix test also matches https urls; anything else is treated as a local file path.
		if (!urlOrPath.startsWith("http")) {
			decodeToView(view, request, urlOrPath);
		} else {
			String path = FilePaths.getUrlFileCachePath(urlOrPath);
			if (new File(path).exists()) {
				decodeToView(view, request, path);
			} else {
				// No decode happens now: onEventRunEnd decodes the saved file for this view if its
				// request is still this url.
				requestDownloadBitmap(urlOrPath, path);
			}
		}
	}

	private static void decodeToView(final View view, final BitmapRequest request, final String path) {
		sDecodeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Decoded on a pool thread; only the show step is posted to the main thread, where
				// sMapViewToRequest is read.
				final Bitmap bmp = decodeFile(path, request.mMaxWidth, request.mMaxHeight);
				sMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another url meanwhile
						if (bmp != null && sMapViewToRequest.get(view) == request) {
							showBitmap(view, bmp);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void showBitmap(View view, Bitmap bmp) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bmp);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bmp));
		}
	}

	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The pixel budget is the product of the limits, e.g. 360*360 = 129600, or -1 (unlimited)
		// when either limit is 0 or below.
		SystemUtils.computeSampleSize(op, path, -1, maxWidth > 0 && maxHeight > 0 ? maxWidth * maxHeight : -1);
		try {
			return BitmapFactory.decodeFile(path, op);
		} catch (OutOfMemoryError e) {
			System.gc();
			// After one out-of-memory error the sample size is doubled, e.g. 2 to 4, which
			// quarters the pixel count; a second error returns null.
			op.inSampleSize *= 2;
			try {
				return BitmapFactory.decodeFile(path, op);
			} catch (OutOfMemoryError e1) {
				return null;
			}
		}
	}
}
