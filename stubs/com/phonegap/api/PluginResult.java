// Stand-in for PhoneGap 1.x, which can't be had here: what a plugin answers the page.
package com.phonegap.api;

public class PluginResult {
	/**
	 * Only three statuses, unlike PhoneGap, which also has NO_RESULT, ERROR and others.
	 */
	public enum Status { OK, INVALID_ACTION, JSON_EXCEPTION }

	public final Status status;
	public final String message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}
}
