// Replaces the Umeng update SDK (com.umeng.update.UmengUpdateAgent): its update service cannot be reached, so no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Checks for a newer version of the app; without the service there is none, so nothing is shown.
	 */
	public static void update(Context context) {
	}
}
