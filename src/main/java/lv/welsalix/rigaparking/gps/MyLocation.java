/*
 * Turns Android's continuous location updates into one answer for a LocationResult callback.
 * getLocation registers a single listener with every enabled provider and arms a timer on a
 * Handler. The listener and the timer share lm and locationResult, and whichever runs first calls
 * stop, which cancels the other. Each getLocation call overwrites those fields, so one instance
 * serves one request at a time.
 */
package lv.welsalix.rigaparking.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class MyLocation {
	private static final long WAIT = 20000;
	private LocationManager lm;
	private LocationResult locationResult;
	/**
	 * Bound to the Looper of the thread that constructs MyLocation, so it must be built on a
	 * thread that has one, such as the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Prasa atrašanās vietu GPS un tīkla nodrošinātājiem; pirmo saņemto nodod locationResult.
	 * Ja WAIT laikā neviens neatbild, nodod pēdējo zināmo. Atgriež false, ja neviens nodrošinātājs nav ieslēgts.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps_enabled && !network_enabled)
			return false;
		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		handler.postDelayed(getLastLocation, WAIT);
		return true;
	}

	private void stop() {
		handler.removeCallbacks(getLastLocation);
		lm.removeUpdates(locationListener);
	}

	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			stop();
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private Runnable getLastLocation = new Runnable() {
		public void run() {
			stop();
			Location gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// GPS wins when it is the only fix or at least as recent as the network one (GPS at
			// 1000 ms beats network at 900 ms); if both are null, no callback is made at all.
			if (gps_loc != null && (net_loc == null || gps_loc.getTime() >= net_loc.getTime()))
				locationResult.gotLocation(gps_loc);
			else if (net_loc != null)
				locationResult.gotLocation(net_loc);
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
