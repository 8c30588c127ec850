package com.garbenor.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide event manager. pushEvent runs the runner on a worker thread and tells the listeners
 * on the main thread; runEvent runs it on the caller's thread. A code without a runner still ends
 * (unsuccessfully) and reaches its listeners, so such codes work as broadcasts.
 */
public class AndroidEventManager extends EventManager {

	private static AndroidEventManager sInstance;

	/**
	 * Created on first use; synchronized so only one instance is ever made.
	 */
	public static synchronized AndroidEventManager getInstance() {
		if (sInstance == null) {
			sInstance = new AndroidEventManager();
		}
		return sInstance;
	}

	private final SparseArray<OnEventRunner> mMapCodeToRunner = new SparseArray<OnEventRunner>();
	private final SparseArray<List<OnEventListener>> mMapCodeToListeners = new SparseArray<List<OnEventListener>>();
	private final SparseArray<List<OnEventListener>> mMapCodeToOnceListeners = new SparseArray<List<OnEventListener>>();
	private final List<Event> mListRunningEvents = new ArrayList<Event>();
	/**
	 * Each pushed event takes an idle or new thread, so events of different runners run at the
	 * same time.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private AndroidEventManager() {
	}

	/** registering a code again replaces its earlier runner */
	public synchronized void registerEventRunner(int code, OnEventRunner runner) {
		mMapCodeToRunner.put(code, runner);
	}

	/** runs the runner on the caller's thread and returns when it has ended */
	public Event runEvent(int code, Object... params) {
		final Event event = new Event(code, params);
		execute(event);
		// On the main thread the listeners are told before this returns; from any other thread
		// they are told later on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyListeners(event, null);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListeners(event, null);
				}
			});
		}
		return event;
	}

	public Event pushEvent(int code, Object... params) {
		return pushEventEx(code, null, params);
	}

	/** like pushEvent; listener (may be null) is told of this event's end only */
	public Event pushEventEx(int code, final OnEventListener listener, Object... params) {
		final Event event = new Event(code, params);
		synchronized (this) {
			// Added before the run starts so isEventRunning sees the event at once. It is removed
			// on the main thread just before the listeners are told.
			mListRunningEvents.add(event);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				execute(event);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (AndroidEventManager.this) {
							mListRunningEvents.remove(event);
						}
						notifyListeners(event, listener);
					}
				});
			}
		});
		return event;
	}

	public synchronized boolean isEventRunning(int code, Object... params) {
		// Matches through Event's equals on a new Event with the same code and params.
		return mListRunningEvents.contains(new Event(code, params));
	}

	/** bOnce: the listener is removed after the first end of this code */
	public synchronized void addEventListener(int code, OnEventListener listener, boolean bOnce) {
		SparseArray<List<OnEventListener>> map = bOnce ? mMapCodeToOnceListeners : mMapCodeToListeners;
		List<OnEventListener> listeners = map.get(code);
		if (listeners == null) {
			listeners = new ArrayList<OnEventListener>();
			map.put(code, listeners);
		}
		// A listener is added at most once per code and kind.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeEventListener(int code, OnEventListener listener) {
		List<OnEventListener> listeners = mMapCodeToListeners.get(code);
		if (listeners != null) {
			listeners.remove(listener);
		}
		listeners = mMapCodeToOnceListeners.get(code);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private void execute(Event event) {
		OnEventRunner runner;
		synchronized (this) {
			runner = mMapCodeToRunner.get(event.getEventCode());
		}
		if (runner == null) {
			return;
		}
		// one runner instance keeps per-run state in its fields, so its runs do not overlap
		synchronized (runner) {
			try {
				runner.onEventRun(event);
			} catch (Exception e) {
				e.printStackTrace();
				event.setSuccess(false);
				event.setFailException(e);
			}
		}
	}

	private void notifyListeners(Event event, OnEventListener extra) {
		final int code = event.getEventCode();
		// The lists are copied under the lock, so listeners can add or remove listeners while they
		// are being called.
		List<OnEventListener> listeners = new ArrayList<OnEventListener>();
		synchronized (this) {
			if (mMapCodeToListeners.get(code) != null) {
				listeners.addAll(mMapCodeToListeners.get(code));
			}
			if (mMapCodeToOnceListeners.get(code) != null) {
				listeners.addAll(mMapCodeToOnceListeners.get(code));
				// Once-listeners are dropped before they are called, so each hears only one end.
				mMapCodeToOnceListeners.remove(code);
			}
		}
		for (OnEventListener l : listeners) {
			l.onEventRunEnd(event);
		}
		// The extra listener is skipped if it is also registered for the code, so it is never told
		// twice.
		if (extra != null && !listeners.contains(extra)) {
			extra.onEventRunEnd(event);
		}
	}
}
