/*
 * Keeps one process-wide instance bound to the application context, so no activity is held, and
 * shows every toast from the main thread.
 */
package com.garbenor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows short toasts; may be called from any thread, a new toast replaces the one showing. */
public class ToastManager {

	private static ToastManager sInstance;

	public static synchronized ToastManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ToastManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mToast;

	private ToastManager(Context context) {
		mContext = context;
	}

	public void show(int resId) {
		show(mContext.getString(resId));
	}

	public void show(final CharSequence text) {
		// Null or empty text is dropped before anything is posted.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// This runs only on the main thread, so mToast needs no locking. Cancelling first
				// keeps toasts from queueing one after another.
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}
}
