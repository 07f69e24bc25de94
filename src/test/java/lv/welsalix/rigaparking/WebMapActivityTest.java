/*
 * Checks WebMapActivity under Robolectric: it loads the bundled index page with an error-page
 * extra, its bridge calls to SMSPlugin and ConnectionStatusGetter answer as expected, and Back
 * leaves for the main screen. Before each test, openWebMap builds a fresh activity and takes its
 * content view as the WebView. The exec helper reaches the JavaScript interface registered on that
 * view as "PhoneGap" and parses its string answer as JSON.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.phonegap.DroidGap;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebMapActivityTest {
	private WebMapActivity activity;
	private WebView page;

	@Before
	public void openWebMap() {
		// setup() drives the activity through create, start and resume, so the page load has
		// already been requested when a test begins.
		activity = Robolectric.buildActivity(WebMapActivity.class, new Intent(app(), WebMapActivity.class)).setup().get();
		// The cast holds only while the activity's content view is the WebView itself; any
		// wrapping layout would throw ClassCastException here.
		page = (WebView) shadowOf(activity).getContentView();
	}

	/** A call of the page through the PhoneGap bridge. */
	private JSONObject exec(String service, String action, String args) throws Exception {
		DroidGap.Bridge bridge = (DroidGap.Bridge) shadowOf(page).getJavascriptInterface("PhoneGap");
		// The bridge answers with a JSON string, and the tests read its "status" and "message"
		// fields.
		return new JSONObject(bridge.exec(service, action, args, "cb"));
	}

	@Test
	public void loadsIndexPage() throws Exception {
		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		InputStream index = activity.getAssets().open("www/index.html");
		// The "\A" delimiter makes Scanner return the whole stream as one token, so the check
		// searches the entire page for its sendSMS call.
		assertTrue(new Scanner(index, "UTF-8").useDelimiter("\\A").next().contains("\"SMSPlugin\", \"sendSMS\""));
		assertEquals("file:///android_asset/www/error.html", activity.getIntent().getStringExtra("errorUrl"));
	}

	@Test
	public void sendSmsOpensMainScreenWithZone() throws Exception {
		assertEquals("OK", exec("SMSPlugin", "sendSMS", "[{\"zone\":\"B\"}]").getString("status"));
		Intent main = nextStarted();
		assertStarted(RigaParkingActivity.class, main);
		// The zone "B" from the call's argument object must come through as the zoneFromMap extra
		// of the started main screen.
		assertEquals("B", main.getStringExtra("zoneFromMap"));
	}

	@Test
	public void sendSmsWithoutZoneOrOtherActionIsInvalid() throws Exception {
		// An empty argument array carries no zone object and gets the same INVALID_ACTION answer
		// as an unknown action name.
		assertEquals("INVALID_ACTION", exec("SMSPlugin", "sendSMS", "[]").getString("status"));
		assertEquals("INVALID_ACTION", exec("SMSPlugin", "call", "[{\"zone\":\"B\"}]").getString("status"));
	}

	@Test
	public void internetAnswersNetworkState() throws Exception {
		assertEquals("true", exec("ConnectionStatusGetter", "internet", "[]").getString("message"));
		// Removing the active network makes the same call answer the string "false" rather than
		// "true".
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("false", exec("ConnectionStatusGetter", "internet", "[]").getString("message"));
	}

	@Test
	public void backOpensMainScreen() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(RigaParkingActivity.class, nextStarted());
		assertTrue(activity.isFinishing());
	}
}
