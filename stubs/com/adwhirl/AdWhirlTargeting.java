// Stand-in for AdWhirl's ad targeting, which can't be had here: a plain no-op.
package com.adwhirl;

public class AdWhirlTargeting {
	/**
	 * This stub stores nothing, unlike AdWhirl, which records the test-mode flag.
	 */
	public static void setTestMode(boolean testMode) {
	}
}
