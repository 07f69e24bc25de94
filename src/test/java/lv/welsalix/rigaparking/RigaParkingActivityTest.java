/*
 * Launches the main screen as the launcher would and checks the five zone rows, the Info button
 * and Exit.
 */
package lv.welsalix.rigaparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RigaParkingActivityTest {

	@Test
	public void launcherShowsZonesInfoAndExit() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("lv.welsalix.rigaparking", "lv.welsalix.rigaparking.RigaParkingActivity");
		ActivityController<RigaParkingActivity> controller = Robolectric.buildActivity(RigaParkingActivity.class, launch).setup();
		RigaParkingActivity activity = controller.get();
		ListView list = activity.getListView();
		// A measure and layout pass makes the list create its rows; 2000 pixels are tall enough
		// for all five.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(5, list.getChildCount());
		// First and last rows show their zone's first-hour and later-hour prices.
		assertEquals("1. stunda 1.99 €, katra nākamā 2.85 €", ((TextView) list.getChildAt(0).findViewById(R.id.list_content)).getText().toString());
		assertEquals("1. stunda 4.27 €, katra nākamā 7.11 €", ((TextView) list.getChildAt(4).findViewById(R.id.list_content)).getText().toString());
		activity.findViewById(R.id.btnInfo).performClick();
		// Info starts InfoActivity; Exit finishes the main screen.
		assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnExit).performClick();
		assertTrue(activity.isFinishing());
	}
}
