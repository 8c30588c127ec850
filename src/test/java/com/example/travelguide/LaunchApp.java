/*
 * Resolves the package's launch intent, builds and sets up that activity, then keeps building
 * whichever activity it started next until none is left. settle runs after each start so
 * background work finishes before the next step. The last screen reached is printed with the
 * visible texts of its view tree.
 */
package com.example.travelguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the manifest's LAUNCHER activity in TravelApplication, with the
 * stub backend; follows the screens it opens and prints the one it reached with its texts.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends ScreenTestSupport {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// getNextStartedActivity removes the intent it returns, so each started screen is built
		// once. The loop ends at the first screen that starts nothing else.
		for (; intent != null; intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("[app] " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " opened "
					+ screen.getClass().getSimpleName());
			settle();
		}
		System.out.println("[app] screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// An invisible view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0 || t.getHint() != null) {
				// Prints the text when there is some. Otherwise it prints the hint in parentheses,
				// so empty input fields still show up.
				System.out.println("[app]   " + (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
