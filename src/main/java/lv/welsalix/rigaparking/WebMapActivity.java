/*
 * Hosts a PhoneGap web view that loads the bundled index.html page, with a splash screen, a 27000
 * ms load timeout and a bundled error page for failed loads. Before loading it resets the "loaded"
 * entry in the "BTGLoaded" preferences, and Back closes it and reopens the main activity.
 */
package lv.welsalix.rigaparking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.phonegap.DroidGap;

public class WebMapActivity extends DroidGap {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setIntegerProperty("loadUrlTimeoutValue", 27000);
		super.setIntegerProperty("splashscreen", R.drawable.splash);
		super.setStringProperty("errorUrl", "file:///android_asset/www/error.html");
		
		// Cleared on every creation, before the page starts loading.
		SharedPreferences sh = getSharedPreferences("BTGLoaded", MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.putString("loaded", "");
		editor.commit();
		 
		super.loadUrl("file:///android_asset/www/index.html");
		appView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		appView.setHorizontalScrollbarOverlay(false);
		appView.setHorizontalScrollBarEnabled(false);
	}	
	
	/**
	 * Back starts the main activity explicitly instead of relying on the back stack; all other
	 * keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){     
	        if(keyCode==KeyEvent.KEYCODE_BACK) {
	        	finish();
	        	Intent i = new Intent(getApplicationContext(), RigaParkingActivity.class);
	        	startActivity(i);
	        	return true;
	        }
	        else
	        	return super.onKeyDown(keyCode, event);
	}
}
