// Stand-in for PhoneGap 1.x, which can't be had here: an Activity whose WebView (appView) shows the page, with the
// bridge "PhoneGap" through which the page calls the plugins that res/xml/plugins.xml names.
package com.phonegap;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class DroidGap extends Activity {
	protected WebView appView;
	private final HashMap<String, String> plugins = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(new Bridge(), "PhoneGap");
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String errorUrl = getIntent().getStringExtra("errorUrl");
				if (errorUrl != null && !errorUrl.equals(failingUrl))
					view.loadUrl(errorUrl);
			}
		});
		setContentView(appView);
		try {
			XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("plugins", "xml", getPackageName()));
			while (xml.next() != XmlResourceParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlResourceParser.START_TAG && xml.getName().equals("plugin"))
					plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	public void setStringProperty(String name, String value) {
		getIntent().putExtra(name, value);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	public class Bridge {
		// The page's call: the plugin named for the service runs the action; its result goes back as JSON
		@JavascriptInterface
		public String exec(String service, String action, String args, String callbackId) {
			PluginResult result;
			try {
				// This stub builds a new plugin object for every call and always runs the action
				// synchronously, whereas PhoneGap keeps one instance per service and may run a
				// plugin's actions on a background thread.
				Plugin plugin = (Plugin) Class.forName(plugins.get(service)).getDeclaredConstructor().newInstance();
				plugin.ctx = DroidGap.this;
				result = plugin.execute(action, new JSONArray(args), callbackId);
			} catch (JSONException e) {
				result = new PluginResult(Status.JSON_EXCEPTION);
			} catch (Exception e) {
				result = new PluginResult(Status.INVALID_ACTION);
			}
			try {
				return new JSONObject().put("status", result.status.name()).put("message", result.message).toString();
			} catch (JSONException e) {
				return "{}";
			}
		}
	}
}
