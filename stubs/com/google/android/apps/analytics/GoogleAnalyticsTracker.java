// Stand-in for the Google Analytics tracker, which can't be had here: a plain no-op with the members the app calls.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * This stub records and sends nothing.
	 */
	public void trackPageView(String page) {
	}

	public void stop() {
	}
}
