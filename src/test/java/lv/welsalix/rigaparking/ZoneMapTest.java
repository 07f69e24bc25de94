/*
 * Opens the zone map from the main screen's map menu and checks that ParkingMapActivity's
 * ImageViewTouch zooms on a double tap and pans on a drag. The mapMenu helper builds the main
 * screen, clicks the map button and picks a menu item by title. The values helper reads the view's
 * 3x3 image matrix into nine floats. The touch helper dispatches a synthetic MotionEvent with
 * explicit down and event times, so gesture timing is fully set by the test.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.time.Duration;

import lv.welsalix.rigaparking.zoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZoneMapTest {

	/** Opens the main screen's map menu and picks the item with this title. */
	static Intent mapMenu(String item) {
		RigaParkingActivity main = Robolectric.buildActivity(RigaParkingActivity.class, new Intent(app(), RigaParkingActivity.class)).setup().get();
		main.findViewById(R.id.btnMap).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Every item whose title matches is clicked. If no title matches, nothing is clicked.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(item))
				menu.clickOnItem(i);
		}
		return nextStarted();
	}

	private static float[] values(ImageViewTouch view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	private static void touch(ImageViewTouch view, long downTime, long time, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	@Test
	public void zoneMapZoomsOnDoubleTapAndPansOnDrag() {
		Intent intent = mapMenu("Zonu karte");
		assertStarted(ParkingMapActivity.class, intent);
		ParkingMapActivity activity = Robolectric.buildActivity(ParkingMapActivity.class, intent).setup().get();
		ImageViewTouch view = (ImageViewTouch) activity.findViewById(R.id.zoomview);
		assertNotNull(view.getDrawable());
		view.measure(0, 0);
		// Without a measured and laid-out size the view has no area to fit the image into, and the
		// fitted scale read next would not be meaningful.
		view.layout(0, 0, 480, 800);
		float fit = values(view)[Matrix.MSCALE_X];
		assertEquals(1f, fit, 0.01f); // 480 x 320 fitted into 480 x 800

		// Two taps 150 ms apart at the view's centre fall within Android's default 300 ms
		// double-tap timeout.
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, 240, 400);
		touch(view, t, t + 50, MotionEvent.ACTION_UP, 240, 400);
		touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, 240, 400);
		touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, 240, 400);
		// Idling the main looper for 500 ms lets any animated zoom run to its end before the scale
		// is read. A fitted scale of 1 should then read 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2 * fit, values(view)[Matrix.MSCALE_X], 0.01f);

		float x = values(view)[Matrix.MTRANS_X];
		t = SystemClock.uptimeMillis();
		// With the image zoomed to 960 x 640, there is room to pan. Dragging 100 px to the left
		// (240 to 140) should pull the translation down by more than 50.
		touch(view, t, t, MotionEvent.ACTION_DOWN, 240, 400);
		touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 200, 400);
		touch(view, t, t + 40, MotionEvent.ACTION_MOVE, 140, 400);
		touch(view, t, t + 60, MotionEvent.ACTION_UP, 140, 400);
		assertTrue(values(view)[Matrix.MTRANS_X] < x - 50);
	}
}
