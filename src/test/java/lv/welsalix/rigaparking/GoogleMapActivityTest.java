/*
 * Drives the map screen under Robolectric against a local HTTP server that serves the stub map
 * data, and feeds it GPS fixes through the shadow location manager. Each test opens the map the
 * way the main menu does, sets the GPS provider on or off, and idles the main looper until the
 * zone lines and points appear as map overlays. The tests then check the zone chosen for the
 * phone's place, the pay button's hand-off to the main screen, a point's balloon, the offline
 * toast, the GPS alert, and the files written after back.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import lv.welsalix.rigaparking.gps.PlaceResults;
import lv.welsalix.rigaparking.gps.SavedGPS;
import lv.welsalix.rigaparking.overlay.CustomBalloonItemizedOverlay;
import mapdata.MapDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {
	private HttpServer server;
	private ActivityController<GoogleMapActivity> controller;
	/**
	 * Shared by setup, openMap and gpsFix: its shadow switches providers on and off and delivers
	 * the simulated fixes.
	 */
	private final LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void mapDataServer() throws Exception {
		server = MapDataServer.start(0, new File("stubs/mapdata"));
		// The activity is built later in openMap, so the MapDataUrl preference already points at
		// this server when the map first loads.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("MapDataUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/map/data/").commit();
		// With the network provider off, the GPS provider that openMap sets is the provider each
		// test varies.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once so the next test can start its own.
		server.stop(0);
	}

	/** The map from the main screen's menu, with the GPS on or off. */
	private GoogleMapActivity openMap(boolean gps) {
		// The intent the menu item gives must name GoogleMapActivity, which is asserted before the
		// activity is built from it.
		Intent intent = ZoneMapTest.mapMenu("Zonu karte ar GPS koordinātēm");
		assertStarted(GoogleMapActivity.class, intent);
		// The provider is set before setup, so the activity's start already sees GPS as on or off.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		controller = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup();
		return controller.get();
	}

	/** The phone is at this place; near zone B's line unless said. */
	private void gpsFix() {
		gpsFix(56.9577, 24.1243);
	}

	private void gpsFix(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix is stamped with the current time.
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// Idling runs the location callbacks posted to the main looper before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 seconds; each round idles the looper so updates
		// posted by the background load reach the map.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The last check turns a timeout into an assertion failure.
		assertTrue(condition.getAsBoolean());
	}

	private static int count(MapView map, Class<?> kind) {
		int n = 0;
		for (Overlay overlay : map.getOverlays())
			n += kind.isInstance(overlay) ? 1 : 0;
		return n;
	}

	/** Waits for the 6 zone lines and the 5 points of stubs/mapdata, and as many markers more. */
	private static MapView waitForData(GoogleMapActivity activity, int markers) throws InterruptedException {
		final MapView map = (MapView) activity.findViewById(R.id.locmap);
		// Six MyOverlay lines and 5 point overlays plus the markers; for example markers = 1 after
		// a fix means 6 CustomBalloonItemizedOverlay instances.
		waitFor(() -> count(map, GoogleMapActivity.MyOverlay.class) == 6 && count(map, CustomBalloonItemizedOverlay.class) == 5 + markers);
		return map;
	}

	/** The data after a fix near zone B, with the current-location marker. */
	private MapView loadedMap(GoogleMapActivity activity) throws InterruptedException {
		gpsFix();
		return waitForData(activity, 1);
	}

	private static void assertPaysIn(GoogleMapActivity activity, String zone) {
		Button button = (Button) activity.findViewById(R.id.btnzone);
		assertEquals("Apmaksat stāvvietu zonā " + zone, button.getText().toString());
		button.performClick();
		Intent pay = nextStarted();
		assertStarted(RigaParkingActivity.class, pay);
		assertEquals(zone, pay.getStringExtra("zoneFromMap"));
	}

	@Test
	public void mapShowsZonesAndPaysInNearestZone() throws InterruptedException {
		GoogleMapActivity activity = openMap(true);
		// The map's centre is read from its private field center.
		GeoPoint centre = ReflectionHelpers.getField(loadedMap(activity), "center");
		// the points drawn after the fix leave the map on the phone's place
		assertEquals(56957700, centre.getLatitudeE6());
		assertEquals(24124300, centre.getLongitudeE6());
		assertPaysIn(activity, "B");
	}

	@Test
	public void fixAfterDataChoosesZoneAgain() throws InterruptedException {
		GoogleMapActivity activity = openMap(true);
		// Data loaded with no fix yet, so no current-location marker.
		waitForData(activity, 0);
		Button button = (Button) activity.findViewById(R.id.btnzone);
		// Before any fix the button only shows the searching text, and clicking it starts no
		// activity.
		assertEquals("Meklē lokāciju...", button.getText().toString());
		button.performClick();
		assertNull(nextStarted());
		// A fix at a second place, where the zone must be chosen again, here D.
		gpsFix(56.9662, 24.1425);
		assertPaysIn(activity, "D");
	}

	@Test
	public void tappingPointShowsItsBalloon() throws InterruptedException {
		MapView map = loadedMap(openMap(true));
		// A stub point's pixel position under the map's current projection.
		Point r = map.getProjection().toPixels(new GeoPoint(56947400, 24106800), null);
		long t = SystemClock.uptimeMillis();
		// The tap lands 5 pixels above the projected point, as a down and an up 50 ms apart.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.x, r.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.x, r.y - 5, 0));
		// The balloon shows zone R's title and price text.
		assertEquals("R", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("1. stunda 4.27 €; katra nākamā 7.11 €", ((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString());
		map.findViewById(R.id.close_img_button).performClick();
		// After the close button, the map's second child is expected to be hidden with GONE.
		assertEquals(View.GONE, map.getChildAt(1).getVisibility());
	}

	@Test
	public void withoutNetworkTheOfflineToastShows() throws InterruptedException {
		// A null active network means the device has no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openMap(true);
		waitFor(() -> "Interneta savienojums neizdevās, dažas vietas var būt nepieejamas".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutProviderTheGpsAlertShows() {
		openMap(false);
		// With GPS off the activity asks to turn it on; yes opens the system location settings.
		assertEquals("GPS izslēgts, vai vēlaties ieslēgt?", dialogMessage());
		clickYes();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void backAfterDataSavesPositionAndZonesAndOpensMainScreen() throws Exception {
		GoogleMapActivity activity = openMap(true);
		loadedMap(activity);
		// The back key goes straight to onKeyDown.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(RigaParkingActivity.class, nextStarted());
		// The activity goes through pause, stop and destroy before its files are read.
		controller.pause().stop().destroy();
		// gps.ser holds one serialized SavedGPS; its lat and longt fields are read by reflection
		// and must equal the fix.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "gps.ser")));
		SavedGPS saved = (SavedGPS) in.readObject();
		in.close();
		assertEquals(56.9577, (double) ReflectionHelpers.getField(saved, "lat"), 1e-9);
		assertEquals(24.1243, (double) ReflectionHelpers.getField(saved, "longt"), 1e-9);
		in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "addr.ser")));
		// addr.ser holds the serialized zone list; the cast is unchecked.
		List<PlaceResults> zones = (List<PlaceResults>) in.readObject();
		in.close();
		// Six zones, in the stub data's order, with B second.
		assertEquals(6, zones.size());
		assertEquals("B", zones.get(1).getCode());
		assertEquals(56.9575, zones.get(1).getLat(), 1e-9);
	}
}
