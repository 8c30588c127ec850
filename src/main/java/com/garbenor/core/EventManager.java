package com.garbenor.core;

/**
 * Maps event codes to the runner that does the work and to the listeners told when a run ends.
 */
public abstract class EventManager {

	public interface OnEventRunner {
		public void onEventRun(Event event) throws Exception;
	}

	public interface OnEventListener {
		public void onEventRunEnd(Event event);
	}

	public abstract void registerEventRunner(int code, OnEventRunner runner);

	public abstract Event runEvent(int code, Object... params);

	public abstract Event pushEvent(int code, Object... params);

	public abstract Event pushEventEx(int code, OnEventListener listener, Object... params);

	public abstract boolean isEventRunning(int code, Object... params);

	public abstract void addEventListener(int code, OnEventListener listener, boolean bOnce);

	public abstract void removeEventListener(int code, OnEventListener listener);
}
