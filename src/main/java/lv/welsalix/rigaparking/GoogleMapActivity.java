/*
 * Shows a map of parking zones around the device's position and picks the zone nearest to it, so a
 * button can pass that zone code to RigaParkingActivity. With a network, a chain of tasks
 * downloads zone lines from a configurable URL and turns them into MyOverlay polylines plus
 * parallel code, operator, rate and coordinate lists, then downloads points and turns them into
 * balloon markers; without one, an offline file is read and a toast is shown. The location
 * callback adds a current-position marker, stores lat/longt and calls chooseZone once line data
 * exists; line parsing also calls chooseZone when it finishes. The five line lists must stay
 * index-aligned, because chooseZone and onDestroy read them by a shared index. A lat of 0 means no
 * position has arrived yet.
 */
package lv.welsalix.rigaparking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import lv.welsalix.rigaparking.gps.MyLocation;
import lv.welsalix.rigaparking.gps.PlaceResults;
import lv.welsalix.rigaparking.gps.SavedAddress;
import lv.welsalix.rigaparking.gps.SavedGPS;
import lv.welsalix.rigaparking.overlay.CustomBalloonItemizedOverlay;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapActivity extends MapActivity {
	/**
	 * Last position from the location callback; 0 means none yet, which makes chooseZone show the
	 * searching text, setAddresses recenter on the first point, and onDestroy skip saving the
	 * position.
	 */
	private double lat = 0;
	private double longt = 0;
	int i = 0;
	int count = 0;
	/**
	 * Both files live in app-private storage: FILE holds a serialized SavedGPS of the last
	 * position, and ADR_FILE holds the PlaceResults list built from the line lists in onDestroy.
	 */
	private static final String FILE = "gps.ser";
	private static final String ADR_FILE = "addr.ser";
	private boolean gps_enabled;
	/**
	 * Set once in onCreate from isNetworkAvailable; onDestroy rewrites ADR_FILE only when this was
	 * true, so the offline file is only refreshed after an online session.
	 */
	private boolean inet_enabled;
	private MyLocation myLocation;
	private MyLocation.LocationResult locationResult;
	private Geocoder geoCoder;
	/**
	 * Running smallest distance for chooseZone, in nautical miles; reset to this large start value
	 * on every call so that any real distance replaces it.
	 */
	private double min = 500000;
	/**
	 * Zone code sent by onZoneBtnClick: set by chooseZone to the nearest line's code, or to "L"
	 * while there is no position; starts as "C" until chooseZone runs.
	 */
	private String currCode = "C";
	private MapView mv;
	private MapController mc;
	/**
	 * Raw response bodies, with line breaks dropped; written by the fetch threads and then parsed
	 * by SetPointsJsonTask and SetLinesJsonTask.
	 */
	String pointsRez = "";
	String linesRez = "";
	private View bubble;
	private List<Address> address = new ArrayList<Address>();
	private List<Overlay> mapOverlays = new ArrayList<Overlay>();
	/**
	 * Index-aligned point data from the points response (code, rate, latitude, longitude),
	 * appended by SetPointsJsonTask and turned into markers by setAddresses.
	 */
	private List<String> codes1 = new ArrayList<String>();
	private List<String> rates1 = new ArrayList<String>();
	/**
	 * Index-aligned line data from the lines response; latPl/longPl hold each line's second shape
	 * point, which chooseZone uses as that zone's reference for distance.
	 */
	private List<String> codes = new ArrayList<String>();
	private List<String> ops = new ArrayList<String>();
	private List<String> rates = new ArrayList<String>();
	private List<String> latPl = new ArrayList<String>();
	private List<String> longPl = new ArrayList<String>();
	private List<String> latPl1 = new ArrayList<String>();
	private List<String> longPl1 = new ArrayList<String>();
	/**
	 * closestIdx counts markers added through setLocs; codeIdx is the index into the line lists of
	 * the nearest entry and keeps its old value if no entry beats min.
	 */
	private int closestIdx = 0;
	private int codeIdx = 0;
	/**
	 * drawable marks parking points and drawable1 the current position; setupOverlay compares
	 * against drawable1 by reference to decide whether to animate to the marker.
	 */
	Drawable drawable;
	private Drawable drawable1;
	/**
	 * Created as the activity is constructed, so runnables posted to it run on that thread's
	 * looper; every parsing and overlay step below is funnelled through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Set in onCreate, but setupOverlay declares its own local of the same name, so markers never
	 * go through this field.
	 */
	CustomBalloonItemizedOverlay cs2 = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this map is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		codes = new ArrayList<String>();
		rates = new ArrayList<String>();

		geoCoder = new Geocoder(this);
		setContentView(R.layout.googlemap);
		mv = (MapView) findViewById(R.id.locmap);
		mv.setBuiltInZoomControls(true);
		// Replaces the empty list with the MapView's own overlay list, so anything added to
		// mapOverlays later is drawn on the map.
		mapOverlays = mv.getOverlays();

		// The assignment records network state for onDestroy. Online starts GetLinesTask, which
		// leads to SetLinesJsonTask, GetPointsTask and SetPointsJsonTask; offline starts
		// SetOffileAdrTask, which reads ADR_FILE and shows a toast.
		if (inet_enabled = isNetworkAvailable())
			new GetLinesTask().execute();
		else
			new SetOffileAdrTask().execute();

		drawable = this.getResources().getDrawable(R.drawable.stvv);
		drawable1 = this.getResources().getDrawable(R.drawable.loc);
		cs2 = new CustomBalloonItemizedOverlay(drawable, mv);

		LayoutInflater inflater = getLayoutInflater();
		// Inflates the layout holding the btnzone button and adds it to the MapView; chooseZone
		// later looks it up through mv.getChildAt(0).
		LinearLayout bubble = (LinearLayout) inflater.inflate(R.layout.roundbtn, mv, false);

		// Full map width, 140 pixels tall, placed at the top of the map.
		MapView.LayoutParams params2 = new MapView.LayoutParams(MapView.LayoutParams.FILL_PARENT, 140, 0, 0, Gravity.TOP);
		bubble.setLayoutParams(params2);
		bubble.setGravity(Gravity.CENTER_HORIZONTAL);
		mv.addView(bubble, params2);

		mv.setSatellite(false);
		mc = mv.getController();
		mc.setZoom(16);

		myLocation = new MyLocation();

		// Called by MyLocation with a position; each call adds another current-position marker and
		// stores the coordinates used by chooseZone and onDestroy.
		locationResult = new MyLocation.LocationResult() {

			@Override
			public void gotLocation(Location loc) {
				// GeoPoint takes integer microdegrees, e.g. 56.95 × 1E6 = 56950000.
				GeoPoint p = new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));

				try {
					// The title is the first address line from reverse geocoding. If no address
					// comes back, get(0) throws, and any such failure goes to the catch, which
					// uses a generic label and starts no points download.
					setupOverlay(loc.getLatitude(), loc.getLongitude(), "Tagadējā atrašanās vieta",
							(geoCoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1).get(0)).getAddressLine(0), drawable1);

					lat = loc.getLatitude();
					longt = loc.getLongitude();
					mc.animateTo(p);
					mc.setZoom(16);
					mv.invalidate();
					// Each successful position starts another points download, whose markers are
					// added on top of any existing ones.
					new GetPointsTask().execute();

				} catch (Exception ex) {
					setupOverlay(loc.getLatitude(), loc.getLongitude(), "", "Tagadējā atrašanās vieta", drawable1);
					lat = loc.getLatitude();
					longt = loc.getLongitude();
					mc.animateTo(p);
					mc.setZoom(16);
				}
				// Without line data there is nothing to compare against; SetLinesJsonTask calls
				// chooseZone itself after parsing.
				if (!codes.isEmpty())
					chooseZone();
			}
		};

		// getLocation returning false is taken to mean GPS is off; the stored flag also stops
		// setupOverlay from animating to the location marker.
		if (!(gps_enabled = myLocation.getLocation(this, locationResult)))
			buildAlertMessageNoGps();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Dialog that cannot be dismissed by back or an outside tap: the positive button opens
	 * location settings, the negative one just closes it.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("GPS izslēgts, vai vēlaties ieslēgt?").setCancelable(false)
				.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						launchGPSOptions();
					}
				}).setNegativeButton("Nē", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Launch the Android "Security" settings panel so that the user can make changes to Location Services settings
	 */
	private void launchGPSOptions() {
		// The intent carries the location source settings action but also names an explicit
		// settings component, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		final ComponentName toLaunch = new ComponentName("com.android.settings", "com.android.settings.SecuritySettings");
		final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(toLaunch);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, 0);
	}

	/**
	 * Button handler: for codes A, B, C, D or R it finishes this screen and starts
	 * RigaParkingActivity with the code as the "zoneFromMap" extra; for "L" or any other code it
	 * does nothing.
	 */
	public void onZoneBtnClick(View v) {
		if (currCode.equals("A")) {
			finish();
			Intent startView = new Intent(this, RigaParkingActivity.class);
			startView.putExtra("zoneFromMap", "A");
			startActivity(startView);
			return;
		}
		if (currCode.equals("B")) {
			finish();
			Intent startView = new Intent(this, RigaParkingActivity.class);
			startView.putExtra("zoneFromMap", "B");
			startActivity(startView);
			return;
		}
		if (currCode.equals("C")) {
			finish();
			Intent startView = new Intent(this, RigaParkingActivity.class);
			startView.putExtra("zoneFromMap", "C");
			startActivity(startView);
			return;
		}
		if (currCode.equals("D")) {
			finish();
			Intent startView = new Intent(this, RigaParkingActivity.class);
			startView.putExtra("zoneFromMap", "D");
			startActivity(startView);
			return;
		}
		if (currCode.equals("R")) {
			finish();
			Intent startView = new Intent(this, RigaParkingActivity.class);
			startView.putExtra("zoneFromMap", "R");
			startActivity(startView);
			return;
		}

	}

	/**
	 * Runs on the handler thread after points are parsed and needs at least one point, since
	 * get(0) throws on an empty latPl1. It recenters on the first point only when no position
	 * exists, then adds a marker per entry in the order code, rate, lat, lng.
	 */
	private void setAddresses() {
		GeoPoint p = new GeoPoint((int) (Double.parseDouble(latPl1.get(0)) * 1E6), (int) (Double.parseDouble(longPl1.get(0)) * 1E6));
		if (lat == 0)
			mc.animateTo(p);
		for (int j = 0; j < codes1.size(); j++) {
			setLocs(codes1.get(j), rates1.get(j), latPl1.get(j), longPl1.get(j));
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		// IMPORTANT: This method is required. We must return true if our MapActivity is displaying driving,
		// walking, or biking directions requested from the Google Maps servers, return false otherwise.
		return false;
	}

	/**
	 * Each call wraps a single item in a new CustomBalloonItemizedOverlay and appends it, so there
	 * is one overlay per marker. vieta becomes the title and desc, with "<br />" removed, the
	 * snippet. Only location markers animate the map.
	 */
	private void setupOverlay(double lat, double longt, String desc, String vieta, Drawable d) {

		GeoPoint p1 = new GeoPoint((int) (lat * 1E6), (int) (longt * 1E6));
		OverlayItem overlayitem1 = new OverlayItem(p1,
				vieta, desc.replace("<br />", ""));
		CustomBalloonItemizedOverlay cs2 = new CustomBalloonItemizedOverlay(d, mv);
		cs2.addOverlay(overlayitem1);
		mapOverlays.add(cs2);
		mv.invalidate();
		if (gps_enabled && d == drawable1)
			mc.animateTo(p1);
	}

	/**
	 * Reads back the list written by onDestroy; returns null if the file is missing
	 * (FileNotFoundException is an IOException), unreadable or of an unknown class.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<PlaceResults> loadOfflineAddresses() {
		try {
			FileInputStream fis = openFileInput(ADR_FILE);
			ObjectInputStream is = new ObjectInputStream(fis);
			ArrayList<PlaceResults> sa = (ArrayList<PlaceResults>) is.readObject();
			is.close();
			return sa;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern for the SavedGPS position in FILE, returning null on any read failure.
	 */
	private SavedGPS loadOfflineGPS() {
		try {
			FileInputStream fis = openFileInput(FILE);
			ObjectInputStream is = new ObjectInputStream(fis);
			SavedGPS sa = (SavedGPS) is.readObject();
			is.close();
			return sa;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Persists state for the next offline start: the position only if one arrived, and the line
	 * entries only if the session started online and parsed at least one line.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (lat != 0) {
			try {
				SavedGPS sa = new SavedGPS(lat, longt);
				FileOutputStream fos = openFileOutput(FILE, MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(sa);
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			if (codes.size() > 0 && inet_enabled) {
				int i = 0;
				ArrayList<PlaceResults> sa = new ArrayList<PlaceResults>();
				// The for-each only counts iterations; the separate index i reads all five lists
				// in step, so they must be the same length.
				for (String code : codes) {
					PlaceResults p = new PlaceResults(codes.get(i), ops.get(i), rates.get(i), Double.parseDouble(latPl.get(i)),
							Double.parseDouble(longPl.get(i)));
					sa.add(p);
					i++;
				}
				FileOutputStream fos = openFileOutput(ADR_FILE, MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(sa);
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spherical law of cosines: the central angle in degrees × 60 gives nautical miles and ×
	 * 1.1515 statute miles; "K" converts to km and "M" to nautical miles, and any other unit keeps
	 * statute miles. E.g. 1° of longitude on the equator gives 1°, 69.09 miles, and 60.0 with "M".
	 */
	private static double getDistanceBetweenPoints(double lat1, double lat2, double long1, double long2, String unit) {
		double theta = long1 - long2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// For identical points rounding can push the cosine slightly above 1, and acos then
		// returns NaN, which never compares less than min.
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		if (unit.equals("K")) {
			dist = dist * 1.609344;
		} else if (unit.equals("M")) {
			dist = dist * 0.8684;
		}
		return (dist);
	}

	// This function converts decimal degrees to radians
	public static double deg2rad(double deg) {
		return (deg * (Math.PI / 180.0));
	}

	// This function converts radians to decimal degrees
	public static double rad2deg(double rad) {
		return (rad * (180.0 / Math.PI));
	}

	/**
	 * Expects at least four values in the order code, rate, latitude, longitude; all four are
	 * normalized, then the coordinates are parsed and the marker gets the code as title and the
	 * rate as snippet.
	 */
	private void setLocs(String... values) {
		closestIdx++;
		for (int i = 0; i < 4; i++) {
			values[i] = removeNonDecimals(values[i]);
			Log.e("test", "normalized value: " + removeNonDecimals(values[i]));
		}
		setupOverlay(Double.parseDouble(values[2]), Double.parseDouble(values[3]), values[1], values[0], drawable);
	}

	/**
	 * "\\r\\n" is the four-character text backslash-r-backslash-n, not a real line break; commas
	 * become dots so a value like "56,95" parses as 56.95.
	 */
	private String removeNonDecimals(String s) {
		return s.replace("\\r\\n", "").replace(",", ".");
	}

	/**
	 * Linear scan over every line's second point. The strict < keeps the first of equal distances,
	 * e.g. distances 0.3, 0.1, 0.1 give codeIdx 1. The button colours match those SetLinesJsonTask
	 * gives each zone's polyline, and an unknown code changes the text but keeps the old
	 * background.
	 */
	private void chooseZone() {
		min = 500000;
		for (int i = 0; i < codes.size(); i++) {
			double dist = getDistanceBetweenPoints(Double.parseDouble(latPl.get(i)), lat, Double.parseDouble(longPl.get(i)),
					longt, "M");

			if (dist < min) {
				min = dist;
				codeIdx = i;
			}
		}
		// With no position every distance is measured from 0,0, so the nearest entry means nothing
		// and "L" is used instead.
		currCode = lat == 0 ? "L" : codes.get(codeIdx);

		LinearLayout rl = (LinearLayout) mv.getChildAt(0);
		Button btn = (Button) rl.findViewById(R.id.btnzone);
		if (!currCode.equals("L")) {
			btn.setText("Apmaksat stāvvietu zonā " + currCode);
			btn.setTextColor(Color.BLACK);
			if (currCode.equals("A"))
				btn.setBackgroundColor(Color.parseColor("#fad7d8"));
			else if (currCode.equals("B"))
				btn.setBackgroundColor(Color.parseColor("#8ce2b4"));
			else if (currCode.equals("C")) {
				btn.setBackgroundColor(Color.parseColor("#2bb8f8"));
				btn.setTextColor(Color.WHITE);
			} else if (currCode.equals("D"))
				btn.setBackgroundColor(Color.parseColor("#ffe668"));
			else if (currCode.equals("R"))
				btn.setBackgroundColor(Color.parseColor("#fcc075"));
		} else
			btn.setText("Meklē lokāciju...");
	}

	/**
	 * Base URL from the default shared preferences under "MapDataUrl", with a built-in default;
	 * the fetch tasks append "?type=lines" or "?type=points".
	 */
	private String mapDataUrl() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("MapDataUrl", "https://www.mobilly.lv/map/data/");
	}

	/**
	 * No active network counts as offline; otherwise the result is whether that network is
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork == null) {
			return false;
		}
		return activeNetwork.isConnected();
	}

	/**
	 * Offline start-up path: shows a progress dialog while ADR_FILE is read in the background,
	 * then dismisses it and shows a toast.
	 */
	private class SetOffileAdrTask extends AsyncTask<String, Void, ArrayList<PlaceResults>> {

		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(GoogleMapActivity.this, "Notiek ielāde...", null, true, false);

		}

		@Override
		protected ArrayList<PlaceResults> doInBackground(String... params) {

			return loadOfflineAddresses();

		}

		protected void onPostExecute(ArrayList<PlaceResults> result1) {

			progressDialog.dismiss();

			Toast.makeText(getBaseContext(), "Interneta savienojums neizdevās, dažas vietas var būt nepieejamas",
					Toast.LENGTH_LONG).show();

			cancel(true);
		}
	}

	/**
	 * Back finishes this screen and starts RigaParkingActivity, returning true to consume the key;
	 * other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent mapStart = new Intent(getApplicationContext(), RigaParkingActivity.class);
			startActivity(mapStart);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * doInBackground only starts a thread that posts to handler; that runnable starts fetchThread
	 * for the blocking request. It returns at once, so onPostExecute runs long before the download
	 * completes.
	 */
	private class GetLinesTask extends AsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... urls) {
			Thread t = new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							StringBuilder builder = new StringBuilder();
							HttpClient client = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(mapDataUrl() + "?type=lines");
							try {
								// The request runs on this thread rather than the handler's. A
								// null response (after an exception) ends it silently, non-200
								// only logs, and 200 stores the body and starts parsing.
								Thread fetchThread = new Thread() {
									public void run() {
										HttpResponse response = null;
										try {
											response = client.execute(httpGet);
										} catch (ClientProtocolException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (response == null)
											return;
										StatusLine statusLine = response.getStatusLine();
										if (statusLine != null) {
											int statusCode = statusLine.getStatusCode();

											if (statusCode == 200) {
												HttpEntity entity = response.getEntity();
												InputStream content = null;
												try {
													content = entity.getContent();
												} catch (IllegalStateException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
												BufferedReader reader = new BufferedReader(new InputStreamReader(content));
												String line;
												try {
													// Lines are appended with no separator, so the body
													// is stored as one line.
													while ((line = reader.readLine()) != null) {
														builder.append(line);
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
												linesRez = builder.toString();
												// Parsing starts only after linesRez is fully
												// assigned on this thread.
												new SetLinesJsonTask().execute();
											} else
												Log.e("MOBILLY", "Failed to download file");
										}

									};
								};
								fetchThread.start();
							} catch (Exception e) {
							}
						}
					});
				}
			};
			t.start();
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			System.err.println("post");
		}
	}

	/**
	 * Same thread-then-handler-then-thread pattern as GetLinesTask for "?type=points"; any
	 * exception in the request or read is caught in one place and only printed.
	 */
	private class GetPointsTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... urls) {
			Thread t = new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							StringBuilder builder = new StringBuilder();
							HttpClient client = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(mapDataUrl() + "?type=points");
							try {
								Thread fetchThread = new Thread() {
									public void run() {
										HttpResponse response;
										try {
											response = client.execute(httpGet);
											StatusLine statusLine = response.getStatusLine();
											int statusCode = statusLine.getStatusCode();

											if (statusCode == 200) {
												HttpEntity entity = response.getEntity();
												InputStream content = entity.getContent();
												BufferedReader reader = new BufferedReader(new InputStreamReader(content));
												String line;

												while ((line = reader.readLine()) != null) {
													builder.append(line);
												}

												// pointsRez is complete before SetPointsJsonTask is
												// started, which parses it on the handler.
												pointsRez = builder.toString();
												new SetPointsJsonTask().execute();

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								};
								fetchThread.start();
							} catch (Exception e) {
							}
						}
					});
				}
			};
			t.start();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

		}
	}

	/**
	 * Parses pointsRez on the handler thread, appends to the point lists and adds markers through
	 * setAddresses. A JSONException stops parsing and skips setAddresses, but keeps the entries
	 * already appended.
	 */
	public class SetPointsJsonTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... urls) {
			Thread t = new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jsnobject;
							try {
								jsnobject = new JSONObject(pointsRez);
								Log.i("pointsRez", jsnobject.length() + "");
								String lat, lng, code, op, rate;
								// The response is an object whose keys are "0", "1", … and may
								// have gaps; the loop walks indexes until as many non-null entries
								// as the object has keys are parsed. E.g. keys "0" and "2": index
								// 0 parsed, 1 skipped, 2 parsed, stop.
								int json_length = jsnobject.length();
								int json_parsed = 0;
								int index = 0;
								JSONObject jsonSignleObject;
								while (json_parsed < json_length) {
									if (!jsnobject.isNull(index + "")) {
										jsonSignleObject = jsnobject.getJSONObject(index + "");
										Log.i("MOBILLY", jsonSignleObject.getString("shape"));
										// Splitting on double quotes leaves quoted values at odd
										// indexes, e.g. ["56.9","24.1"] splits into [, 56.9, ",",
										// 24.1, ], giving 56.9 at [1] and 24.1 at [3].
										lat = jsonSignleObject.getString("shape").split("\"")[1];
										lng = jsonSignleObject.getString("shape").split("\"")[3];
										code = jsonSignleObject.getString("code");
										op = jsonSignleObject.getString("operator");
										rate = jsonSignleObject.getString("rates");

										codes1.add(code);
										rates1.add(rate);
										latPl1.add(lat);
										longPl1.add(lng);

										json_parsed++;
									}
									index++;
								}
								setAddresses();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			t.start();
			return null;
		}

		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Parses linesRez on the handler thread: for each line entry it appends to the five line lists
	 * and adds a MyOverlay polyline, then picks the nearest zone.
	 */
	public class SetLinesJsonTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... urls) {
			Thread t = new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Starts the points download first, so it runs while the lines are
								// parsed.
								new GetPointsTask().execute();
								// A JSONException anywhere ends the loop and skips chooseZone, but
								// lists and overlays already added stay.
								JSONArray jsonArray = new JSONArray(linesRez);
								Log.i("MOBILLY", "Number of entries " + jsonArray.length());

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);

									Log.i("MOBILLY", jsonObject.getString("shape"));
									String code = jsonObject.getString("code");
									String op = jsonObject.getString("operator");
									String rate = jsonObject.getString("rates");
									String color = jsonObject.getString("color");
									// Shape values sit at odd split indexes, two per point: point
									// n has latitude at 4n−3 and longitude at 4n−1. The first two
									// points are always read.
									String lat1 = jsonObject.getString("shape").split("\"")[1];
									String lng1 = jsonObject.getString("shape").split("\"")[3];
									String lat2 = jsonObject.getString("shape").split("\"")[5];
									String lng2 = jsonObject.getString("shape").split("\"")[7];
									// Missing shape points fall back to the second point
									String lat3, lng3, lat4, lng4, lat5, lng5, lat6, lng6, lat7, lng7, lat8, lng8;
									lat3 = lat4 = lat5 = lat6 = lat7 = lat8 = lat2;
									lng3 = lng4 = lng5 = lng6 = lng7 = lng8 = lng2;

									// All five lists get one entry per line before the optional
									// points are read, keeping them index-aligned; the second
									// point is the reference chooseZone measures to.
									codes.add(code);
									ops.add(op);
									rates.add(rate);
									latPl.add(lat2);
									longPl.add(lng2);

									// Each further point is read only when the split is long
									// enough; otherwise it keeps the second-point value set above.
									if (jsonObject.getString("shape").split("\"").length >= 10) {
										lat3 = jsonObject.getString("shape").split("\"")[9];
										lng3 = jsonObject.getString("shape").split("\"")[11];
									}
									if (jsonObject.getString("shape").split("\"").length >= 14) {
										lat4 = jsonObject.getString("shape").split("\"")[13];
										lng4 = jsonObject.getString("shape").split("\"")[15];
									}
									if (jsonObject.getString("shape").split("\"").length >= 20) {
										lat5 = jsonObject.getString("shape").split("\"")[17];
										lng5 = jsonObject.getString("shape").split("\"")[19];
									}
									if (jsonObject.getString("shape").split("\"").length >= 24) {
										lat6 = jsonObject.getString("shape").split("\"")[21];
										lng6 = jsonObject.getString("shape").split("\"")[23];
									}
									if (jsonObject.getString("shape").split("\"").length >= 28) {
										lat7 = jsonObject.getString("shape").split("\"")[25];
										lng7 = jsonObject.getString("shape").split("\"")[27];
									}
									if (jsonObject.getString("shape").split("\"").length >= 32) {
										lat8 = jsonObject.getString("shape").split("\"")[29];
										lng8 = jsonObject.getString("shape").split("\"")[31];
									}

									// The overlay's lat/longt is the first shape point and
									// lat1…lat7 hold points two to eight.
									MyOverlay m = new MyOverlay();
									m.lat = Double.parseDouble(lat1);
									m.longt = Double.parseDouble(lng1);

									m.lat1 = Double.parseDouble(lat2);
									m.longt1 = Double.parseDouble(lng2);

									m.lat2 = Double.parseDouble(lat3);
									m.longt2 = Double.parseDouble(lng3);

									m.lat3 = Double.parseDouble(lat4);
									m.longt3 = Double.parseDouble(lng4);

									m.lat4 = Double.parseDouble(lat5);
									m.longt4 = Double.parseDouble(lng5);

									m.lat5 = Double.parseDouble(lat6);
									m.longt5 = Double.parseDouble(lng6);

									m.lat6 = Double.parseDouble(lat7);
									m.longt6 = Double.parseDouble(lng7);

									m.lat7 = Double.parseDouble(lat8);
									m.longt7 = Double.parseDouble(lng8);

									// Hex without "#", which MyOverlay.draw prepends; the values
									// match the button colours in chooseZone, with grey for
									// unknown codes.
									if (code.equals("A"))
										m.col = "fad7d8";
									else if (code.equals("B"))
										m.col = "8ce2b4";
									else if (code.equals("C"))
										m.col = "2bb8f8";
									else if (code.equals("D"))
										m.col = "ffe668";
									else if (code.equals("R"))
										m.col = "fcc075";
									else
										m.col = "cccccc";

									// Appending to the MapView's overlay list is what makes it
									// draw.
									mapOverlays.add(m);
								}
								// Runs after all lines are in, so a position that arrived earlier
								// now gets a zone.
								chooseZone();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			t.start();
			return null;
		}

		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Draws one zone as a polyline of eight points from the public coordinate fields, set once by
	 * SetLinesJsonTask before the overlay is added.
	 */
	class MyOverlay extends com.google.android.maps.Overlay {
		public double lat = 0;
		public double longt = 0;
		public double lat1 = 0;
		public double longt1 = 0;
		public double lat2 = 0;
		public double longt2 = 0;
		public double lat3 = 0;
		public double longt3 = 0;
		public double lat4 = 0;
		public double longt4 = 0;
		public double lat5 = 0;
		public double longt5 = 0;
		public double lat6 = 0;
		public double longt6 = 0;
		public double lat7 = 0;
		public double longt7 = 0;
		/**
		 * Colour as six hex digits without "#"; draw throws from parseColor if it is still null.
		 */
		public String col = null;

		public MyOverlay() {
		}

		/**
		 * Passes false for shadow and draws the same path in both passes. A new Paint and Path are
		 * built on every draw, with a 7-pixel stroke and rounded joins and caps.
		 */
		public void draw(Canvas canvas, MapView mapv, boolean shadow) {
			super.draw(canvas, mapv, false);

			Paint mPaint = new Paint();
			mPaint.setDither(true);
			mPaint.setColor(Color.parseColor("#" + col));
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(7);

			// Degrees to microdegrees, e.g. 24.1 gives 24100000, then to screen pixels through the
			// activity's map projection.
			GeoPoint gP1 = new GeoPoint((int) (lat * 1E6), (int) (longt * 1E6));
			GeoPoint gP2 = new GeoPoint((int) (lat1 * 1E6), (int) (longt1 * 1E6));
			GeoPoint gP3 = new GeoPoint((int) (lat2 * 1E6), (int) (longt2 * 1E6));
			GeoPoint gP4 = new GeoPoint((int) (lat3 * 1E6), (int) (longt3 * 1E6));
			GeoPoint gP5 = new GeoPoint((int) (lat4 * 1E6), (int) (longt4 * 1E6));
			GeoPoint gP6 = new GeoPoint((int) (lat5 * 1E6), (int) (longt5 * 1E6));
			GeoPoint gP7 = new GeoPoint((int) (lat6 * 1E6), (int) (longt6 * 1E6));
			GeoPoint gP8 = new GeoPoint((int) (lat7 * 1E6), (int) (longt7 * 1E6));

			Point p1 = new Point();
			Point p2 = new Point();
			Point p3 = new Point();
			Point p4 = new Point();
			Point p5 = new Point();
			Point p6 = new Point();
			Point p7 = new Point();
			Point p8 = new Point();
			Path path = new Path();

			Projection projection = mv.getProjection();
			projection.toPixels(gP1, p1);
			projection.toPixels(gP2, p2);
			projection.toPixels(gP3, p3);
			projection.toPixels(gP4, p4);
			projection.toPixels(gP5, p5);
			projection.toPixels(gP6, p6);
			projection.toPixels(gP7, p7);
			projection.toPixels(gP8, p8);

			// Draws segments 2→1, then 2→3, 3→4 … 7→8, which forms one chain 1-2-3-…-8; repeated
			// fallback points give zero-length segments.
			path.moveTo(p2.x, p2.y);
			path.lineTo(p1.x, p1.y);
			path.moveTo(p2.x, p2.y);
			path.lineTo(p3.x, p3.y);
			path.moveTo(p3.x, p3.y);
			path.lineTo(p4.x, p4.y);
			path.moveTo(p4.x, p4.y);
			path.lineTo(p5.x, p5.y);
			path.moveTo(p5.x, p5.y);
			path.lineTo(p6.x, p6.y);
			path.moveTo(p6.x, p6.y);
			path.lineTo(p7.x, p7.y);
			path.moveTo(p7.x, p7.y);
			path.lineTo(p8.x, p8.y);
			canvas.drawPath(path, mPaint);
		}
	}

}
