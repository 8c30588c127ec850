package com.garbenor.core;

/** The runner that does an event code's work and the listeners told when a run ends (see AndroidEventManager). */
public abstract class EventManager {

	public interface OnEventRunner {
		/**
		 * Does the work of one run; it may throw and may record its outcome on the event.
		 */
		public void onEventRun(Event event) throws Exception;
	}

	public interface OnEventListener {
		public void onEventRunEnd(Event event);
	}
}
