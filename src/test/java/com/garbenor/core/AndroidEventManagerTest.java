/*
 * Checks, under Robolectric, how the AndroidEventManager singleton runs events. A runner
 * registered for an event code does the work, and a listener receives the finished Event.
 * pushEvent runs the runner on another thread and ends on the main looper, while runEvent returns
 * only after the runner has finished. A thrown exception marks the event failed, and registering a
 * second runner for the same code replaces the first. Each test uses its own code (901 to 904), so
 * runners registered on the shared instance by other tests do not interfere.
 */
package com.garbenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidEventManagerTest {

	private final AndroidEventManager mManager = AndroidEventManager.getInstance();

	@Test
	public void pushedEventEndsOnMainThreadWithRunnerResult() throws Exception {
		// Slot 0 records the runner's thread and slot 1 the listener's; arrays are used because
		// the anonymous classes can only capture effectively final locals.
		final Thread[] threads = new Thread[2];
		final List<Event> ended = new ArrayList<Event>();
		mManager.registerEventRunner(901, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				threads[0] = Thread.currentThread();
				event.addReturnParam("hello " + event.getParamAtIndex(0));
				event.setSuccess(true);
			}
		});
		mManager.addEventListener(901, new EventManager.OnEventListener() {
			@Override
			public void onEventRunEnd(Event event) {
				threads[1] = Thread.currentThread();
				ended.add(event);
			}
		}, false);
		// pushEvent returns before the event ends, so the loop polls up to 200 times, 10 ms apart
		// (about 2 s), idling the main looper each time so that the posted end callback can run.
		Event pushed = mManager.pushEvent(901, "world");
		for (int i = 0; i < 200 && ended.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ended.size());
		assertEquals(pushed, ended.get(0));
		assertTrue(ended.get(0).isSuccess());
		assertEquals("hello world", ended.get(0).getReturnParamAtIndex(0));
		// The runner must run off the main thread and the listener on it.
		assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		// Once the event has ended, the same code with the same parameter no longer counts as
		// running.
		assertFalse(mManager.isEventRunning(901, "world"));
	}

	@Test
	public void runEventReturnsAfterItsRunner() {
		mManager.registerEventRunner(902, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				@SuppressWarnings("unchecked")
				List<Object> out = (List<Object>) event.getParamAtIndex(0);
				out.add("filled");
				event.setSuccess(true);
			}
		});
		List<Object> out = new ArrayList<Object>();
		// The list is already filled when runEvent returns, which shows the runner ran within the
		// call.
		Event event = mManager.runEvent(902, out);
		assertEquals(1, out.size());
		assertTrue(event.isSuccess());
	}

	@Test
	public void failingRunnerEndsUnsuccessfulWithItsException() {
		final Exception failure = new Exception("no connection");
		mManager.registerEventRunner(903, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				// Success is set before the throw, so the assertions below show that the exception
				// overrides it.
				event.setSuccess(true);
				throw failure;
			}
		});
		Event event = mManager.runEvent(903);
		assertFalse(event.isSuccess());
		assertSame(failure, event.getFailException());
		// The fail message is the exception's own message.
		assertEquals("no connection", event.getFailMessage());
	}

	@Test
	public void registeringAgainReplacesTheRunner() {
		final List<String> ran = new ArrayList<String>();
		mManager.registerEventRunner(904, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				ran.add("first");
			}
		});
		mManager.registerEventRunner(904, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				ran.add("second");
			}
		});
		mManager.runEvent(904);
		assertEquals(1, ran.size());
		assertEquals("second", ran.get(0));
	}
}
