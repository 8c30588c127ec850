package com.example.travelguide.jobs;

import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
	@Test
	public void probe() {
		System.out.println("PROBE sys=" + System.currentTimeMillis() + " sc=" + SystemClock.currentThreadTimeMillis() + " up=" + SystemClock.uptimeMillis());
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 86400000L);
		System.out.println("PROBE after sys=" + System.currentTimeMillis() + " up=" + SystemClock.uptimeMillis());
		final long[] t = new long[1];
		Thread th = new Thread() { public void run() { t[0] = System.currentTimeMillis(); } };
		th.start();
		try { th.join(); } catch (InterruptedException e) {}
		System.out.println("PROBE thread sys=" + t[0]);
	}
}
