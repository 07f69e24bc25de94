/*
 * PhoneGap plugin that answers the "internet" action with the string "true" or "false", depending
 * on whether the system reports an active, connected network. Any other action gets
 * INVALID_ACTION. The check uses the ctx context inherited from Plugin.
 */
package lv.welsalix.rigaparking.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

public class ConnectionStatusGetter extends Plugin{

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;

		if (action.equals("internet")) {
		    String callback = isNetworkAvailable() ? "true" : "false";
			result = new PluginResult(Status.OK, callback);
		} else {
	    	result = new PluginResult(Status.INVALID_ACTION);
	    }
        return result;
	}
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // When there is no active network the info is null, and that case counts as disconnected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
