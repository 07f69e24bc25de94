// Stand-in for PhoneGap 1.x, which can't be had here: a plugin that DroidGap hands the page's calls to.
package com.phonegap.api;

import android.app.Activity;

import org.json.JSONArray;

public abstract class Plugin {
	public Activity ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
