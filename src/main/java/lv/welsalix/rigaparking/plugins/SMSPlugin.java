/*
 * PhoneGap plugin that handles "sendSMS" by starting RigaParkingActivity with the zone from the
 * first argument object, passed as the "zoneFromMap" extra. It sends nothing itself: after
 * starting the activity it reports OK.
 */
package lv.welsalix.rigaparking.plugins;

import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import lv.welsalix.rigaparking.RigaParkingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPlugin extends Plugin{
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult result = null;

		try {
	        if (action.equals("sendSMS")) {
	        	// Exactly one argument object is required; zero or several give INVALID_ACTION.
	        	if(args.length() == 1){
	        		JSONObject obj = args.getJSONObject(0);
	        		// The zone stays null when the object has no "zone" key, and the activity
	        		// still starts, with a null extra.
	        		String zone = null;
	        		if(obj.has("zone")){
	        			zone = obj.getString("zone");
	        		}
	        		Intent i = new Intent(ctx, RigaParkingActivity.class);
	        		i.putExtra("zoneFromMap", zone);
	        		ctx.startActivity(i);
	        		result = new PluginResult(Status.OK);
	        	}else{
	        		result = new PluginResult(Status.INVALID_ACTION);
	        	}
	        } else {
	        	result = new PluginResult(Status.INVALID_ACTION);
	        }
        } catch (JSONException e) {
        // A malformed first argument ends here and is reported as JSON_EXCEPTION.
        e.printStackTrace();
        result = new PluginResult(Status.JSON_EXCEPTION);
        }
        return result;
	}
}
