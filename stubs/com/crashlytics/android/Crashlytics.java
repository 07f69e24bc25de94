// Stand-in for Crashlytics crash reporting, which can't be had here: a plain no-op with the member the app calls.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	/**
	 * This stub sets up nothing, unlike Crashlytics, which starts crash reporting.
	 */
	public static void start(Context context) {
	}
}
