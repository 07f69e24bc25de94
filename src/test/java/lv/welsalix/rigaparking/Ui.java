/*
 * Static helpers the tests import: reach the Robolectric application, write and read string
 * preferences, lay out and click list rows, read and confirm the latest alert dialog, read the
 * last SMS and play back its sent result, and take the next started activity.
 */
package lv.welsalix.rigaparking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** What a user sees and does, and what the SMS radio does, in the tests. */
final class Ui {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void savePref(String file, String key, String value) {
		// Mode 0 is private; commit writes at once, so the next read sees the value.
		app().getSharedPreferences(file, 0).edit().putString(key, value).commit();
	}

	static String pref(String file, String key) {
		// Gives null when the key is missing.
		return app().getSharedPreferences(file, 0).getString(key, null);
	}

	static View row(ListView list, int position) {
		// Without measure and layout the list has no row views; only rows inside the 480 by 2000
		// pixel area exist, and the child index matches the position while the list is not
		// scrolled.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	static void clickRow(ListView list, int position) {
		// Lays the list out first so the clicked row exists.
		row(list, position);
		shadowOf(list).performItemClick(position);
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the last SMS, checked to go to 1859. */
	static String lastSms() {
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Each SMS checked this way must go to 1859.
		assertEquals("1859", sms.getDestinationAddress());
		return sms.getText();
	}

	/** The SMS radio reports the last SMS sent with this result code. */
	static void radioReports(int resultCode) throws PendingIntent.CanceledException {
		// Fires the SMS's sent intent with the code as the radio would, then idles so its receiver
		// runs.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(resultCode);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		// Takes the intent off the queue; gives null when nothing more was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertStarted(Class<?> activity, Intent intent) {
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}
}
