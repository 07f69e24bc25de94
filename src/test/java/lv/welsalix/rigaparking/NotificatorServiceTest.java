/*
 * Starts NotificatorService under Robolectric for a zone picked so the result fits the current
 * Riga time, and checks the notifications it posts. In paid time it shows an ongoing notification
 * and counts minutes; in free time its timer ends the paid period and posts notification 12245648.
 * The static zona and counterMin are set before each service is created and reset after, and the
 * service's timer is cancelled by hand.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Timer;

import lv.welsalix.rigaparking.service.NotificatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificatorServiceTest {
	private NotificatorService service;
	/**
	 * Shadow of the system notification manager, where the service's notifications are looked up
	 * by id.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

	// a zone that is paid now, if any: A, else R (paid till midnight); A when both are free,
	// as on weekdays the service ends R's free night only after counting a while
	private final String zone = ParkingTest.freeTimeMessage("A") != null && ParkingTest.freeTimeMessage("R") == null ? "R" : "A";
	/**
	 * True when ParkingTest.freeTimeMessage gives null for the chosen zone, that is the zone is
	 * paid now; each test branches on it.
	 */
	private final boolean paid = ParkingTest.freeTimeMessage(zone) == null;

	@Before
	public void parking() {
		// The service reads these static fields, so they are set before create().
		NotificatorService.zona = zone;
		NotificatorService.counterMin = 0;
		// Progress set to "Ir" marks parking as in progress when the service starts.
		savePref("Progress", "Progr", "Ir");
	}

	// onDestroy ends the process: the test stops the service's timer itself
	@After
	public void stopTimer() {
		((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
		// Reset so a count left by the service's timer does not reach the next test.
		NotificatorService.counterMin = 0;
	}

	/** Outside paid hours the service ends the paid period at once, from its timer. */
	private Notification endNotification() throws InterruptedException {
		// Polls up to 40 times 50 ms, about 2 seconds, because the timer posts the notification
		// from its own thread.
		for (int i = 0; i < 40 && notifications.getNotification(12245648) == null; i++)
			Thread.sleep(50);
		// Ending the paid period sets Progress back to "n".
		assertEquals("n", pref("Progress", "Progr"));
		Notification end = notifications.getNotification(12245648);
		assertEquals("Maksas periods beidzies.", end.tickerText.toString());
		return end;
	}

	@Test
	public void ongoingNotificationThenCountingOrEndOfPaidTime() throws InterruptedException {
		service = Robolectric.buildService(NotificatorService.class).create().get();
		if (!paid) {
			assertTrue(endNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Autostāvvietas apmaksa apturēta"));
			return;
		}
		Notification ongoing = notifications.getNotification(R.string.service_label);
		assertEquals("Notiek stāvvietas apmaksa", ongoing.tickerText.toString());
		assertEquals("Stāvvietas apmaksa uzsākta", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Notiek stāvvietas apmaksa", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertStarted(ParkingProgressActivity.class, shadowOf(ongoing.contentIntent).getSavedIntent());
		// After 1.5 seconds the counter must have advanced at least once.
		Thread.sleep(1500);
		assertTrue(NotificatorService.counterMin >= 1);
	}

	@Test
	public void phoneReminderShowsTimeAndSum() throws InterruptedException {
		// Phone reminders on, with interval "1".
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("AtgIntSettings", true).putString("AtgInt", "1").commit();
		NotificatorService.counterMin = 2;
		service = Robolectric.buildService(NotificatorService.class).create().get();
		Notification shown = paid ? notifications.getNotification(R.string.service_label) : endNotification();
		String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The text must hold "aiks: 00:00:0" and one digit, so an elapsed time under 10 seconds,
		// followed by " un summa: ".
		assertTrue(text, text.matches(".*aiks: 00:00:0\\d un summa: .*"));
	}
}
