/*
 * Walks the parking flow through the app's screens under Robolectric: entering and checking the
 * car number, starting parking by SMS from a zone row or from the map, the progress screen's clock
 * and sum, stopping, several numbers and the custom prompt. Sent SMS are read from the shadow
 * SmsManager, and the radio's result is played back with radioReports. Paid hours follow the real
 * clock, so freeTimeMessage rebuilds the zone rules for now and tests that fall in free time check
 * that message and stop early.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

import lv.welsalix.rigaparking.service.NotificatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

	@Before
	public void nothingInProgress() {
		// The parking state lives in static fields of NotificatorService, so each test starts with
		// no zone, no counted minutes and a zero rate.
		NotificatorService.zona = "";
		NotificatorService.counterMin = 0;
		NotificatorService.afterH = new BigDecimal("0.000");
	}

	private static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static RigaParkingActivity mainScreen() {
		return start(RigaParkingActivity.class, new Intent(app(), RigaParkingActivity.class));
	}

	/** The message the zone rules give now in Riga for a zone, or null in paid time. */
	static String freeTimeMessage(String zone) {
		// The hour is read in Riga's time zone.
		Calendar riga = Calendar.getInstance(TimeZone.getTimeZone("Europe/Riga"));
		// Midnight becomes 24, so 00:30 gives 24 and falls in R's free night.
		int hour = riga.get(Calendar.HOUR_OF_DAY) == 0 ? 24 : riga.get(Calendar.HOUR_OF_DAY);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Sunday is free in every zone.
		if (day == Calendar.SUNDAY)
			return "Svētdienās stāvvieta ir bez maksas.";
		// R is paid from 06:00 to midnight on any day but Sunday; for example 23:00 gives 23, so
		// null.
		if (zone.equals("R"))
			return hour >= 24 || hour < 6 ? "No 24:00 līdz 06:00 par šo stāvvietu nav jāmaksā" : null;
		// On Saturday the other zones are free from 17:00 to 09:00.
		if (day == Calendar.SATURDAY)
			return hour >= 17 || hour < 9 ? "No 17:00 līdz 09:00 par šo stāvvietu nav jāmaksā" : null;
		// On weekdays they are free from 20:00 to 08:00; for example 19:xx gives 19, so null.
		return hour >= 20 || hour < 8 ? "No 20:00 līdz 08:00 par šo stāvvietu nav jāmaksā" : null;
	}

	@Test
	public void carNumberIsCheckedSavedShownAndChanged() {
		RigaParkingActivity main = mainScreen();
		((EditText) main.findViewById(R.id.topbar)).setText("E");
		// Typing in the number field opens the login screen with the typed text as Num.
		Intent login = nextStarted();
		assertStarted(LoginActivity.class, login);
		assertEquals("E", login.getStringExtra("Num"));

		LoginActivity activity = start(LoginActivity.class, login);
		EditText num = (EditText) activity.findViewById(R.id.txtNum);
		assertEquals("E", num.getText().toString());
		// Ten characters are too long and one too short, shown as errors on the field; "AB1234"
		// passes.
		num.setText("AB12345678");
		assertEquals("Numurs par garu", num.getError().toString());
		num.setText("A");
		assertEquals("Numurs par īsu", num.getError().toString());
		num.setText("AB1234");
		activity.findViewById(R.id.btnLogin).performClick();
		// Login stores the number in the Numurs preferences file.
		assertEquals("AB1234", pref("Numurs", "Numurs"));

		// Login starts the main screen, which then shows the saved number in topbar1 and hides the
		// edit field; clicking the number reopens login with it.
		main = start(RigaParkingActivity.class, nextStarted());
		TextView shown = (TextView) main.findViewById(R.id.topbar1);
		assertEquals("AB1234", shown.getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.topbar).getVisibility());
		shown.performClick();
		login = nextStarted();
		assertStarted(LoginActivity.class, login);
		assertEquals("AB1234", login.getStringExtra("Num"));
	}

	@Test
	public void numberFieldOpensLoginWhenFocused() {
		RigaParkingActivity main = mainScreen();
		// Focus alone is enough to open login.
		main.findViewById(R.id.topbar).requestFocus();
		assertStarted(LoginActivity.class, nextStarted());
	}

	@Test
	public void registrationSendsJauns() {
		LoginActivity activity = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
		activity.findViewById(R.id.btnReg).performClick();
		assertEquals("Sūtīt reģistrācijas īsziņu?", dialogMessage());
		clickYes();
		// Confirming registration sends JAUNS to the parking number.
		assertEquals("JAUNS", lastSms());
	}

	@Test
	public void zoneRowStartsParkingBySms() throws Exception {
		savePref("Numurs", "Numurs", "AB1234");
		RigaParkingActivity main = mainScreen();
		// Row 1 is zone B.
		clickRow(main.getListView(), 1);
		// In free time the row shows the free-time message and the test ends there.
		String free = freeTimeMessage("B");
		if (free != null) {
			assertEquals(free, dialogMessage());
			return;
		}
		assertEquals("Sākt stāvvietas apmaksu B zonā?", dialogMessage());
		clickYes();
		// The start SMS is "START", the car number and the zone.
		assertEquals("START AB1234 B", lastSms());
		// A failed send shows a toast and leaves Progress unset.
		radioReports(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Īsziņa nenosūtijās, mēģini atkal.", ShadowToast.getTextOfLatestToast());
		assertNull(pref("Progress", "Progr"));

		// the user tries again: one progress screen for the SMS that went
		clickRow(main.getListView(), 1);
		// The second confirmation's SMS is reported sent.
		clickYes();
		radioReports(Activity.RESULT_OK);
		assertEquals("Ir", pref("Progress", "Progr"));
		// StartDate holds the start time in milliseconds.
		assertTrue(app().getSharedPreferences("StartDate", 0).getLong("Date", 0) > 0);
		Intent progress = nextStarted();
		assertStarted(ParkingProgressActivity.class, progress);
		assertEquals("B", progress.getStringExtra("Zona"));
		// The progress screen gets B's rates: 1.42 for the first hour, 2.28 for each one after.
		assertEquals(1.42, progress.getDoubleExtra("Stunda", 0), 0);
		assertEquals(2.28, progress.getDoubleExtra("NakStundas", 0), 0);
		// The main screen finishes and exactly one progress screen was started.
		assertTrue(main.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void zoneFromMapWithoutNumberAsksForIt() {
		start(RigaParkingActivity.class, new Intent(app(), RigaParkingActivity.class).putExtra("zoneFromMap", "R"));
		// A zone from the map with no saved number asks for the number first.
		assertEquals("Vispirms jāievada automašīnas numurs", dialogMessage());
	}

	@Test
	public void zoneFromMapTakesTheSameRules() {
		savePref("Numurs", "Numurs", "AB1234");
		start(RigaParkingActivity.class, new Intent(app(), RigaParkingActivity.class).putExtra("zoneFromMap", "R"));
		String free = freeTimeMessage("R");
		// A zone from the map gets the same free-time message or start question as a row.
		assertEquals(free != null ? free : "Sākt stāvvietas apmaksu R zonā?", dialogMessage());
	}

	private static ActivityController<ParkingProgressActivity> parkingFor2Hours() {
		savePref("Progress", "Progr", "Ir");
		// The start time is 7200000 ms, two hours, in the past.
		app().getSharedPreferences("StartDate", 0).edit().putLong("Date", System.currentTimeMillis() - 7200000).commit();
		// MinMaksa is given as a quarter of the first hour's price.
		Intent intent = new Intent(app(), ParkingProgressActivity.class).putExtra("Zona", "B")
				.putExtra("Stunda", 1.42).putExtra("NakStundas", 2.28).putExtra("MinMaksa", 1.42 / 4);
		return Robolectric.buildActivity(ParkingProgressActivity.class, intent).setup();
	}

	@Test
	public void progressShowsZoneTimeAndSum() throws InterruptedException {
		ParkingProgressActivity activity = parkingFor2Hours().get();
		assertEquals("Zona B ar maksu 1.42 €  \n1. stundā un 2.28 € nākamajās.",
				((TextView) activity.findViewById(R.id.lblApr)).getText().toString());
		// Opening the progress screen starts NotificatorService.
		assertStarted(NotificatorService.class, shadowOf(app()).getNextStartedService());
		assertTrue(((LinearLayout) activity.findViewById(R.id.layout_adprogr)).getChildAt(0) instanceof AdWhirlLayout);

		// Waiting over a second and idling lets the clock's update reach the labels.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		String[] time = ((TextView) activity.findViewById(R.id.lblTime)).getText().toString().split(":");
		// Seconds from hh:mm:ss; the range 7200 to under 7800 allows for start-up delay.
		int seconds = Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
		assertTrue(seconds >= 7200 && seconds < 7800);
		// 1.42 € the first hour, 2.28 € an hour after it
		String sum = ((TextView) activity.findViewById(R.id.lblSumma)).getText().toString();
		// The first hour costs 1.42 and later time 2.28 an hour; at 7200 s that is 1.42 + 2.28 ×
		// 3600 / 3600 = 3.70, within 0.0006.
		assertEquals(1.42 + 2.28 * (seconds - 3600) / 3600, Double.parseDouble(sum.substring("Summa: € ".length())), 0.0006);

		activity.findViewById(R.id.btnProgrIziet).performClick();
		// Exit opens the home screen.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

		// With Progress still "Ir", opening the main screen sends the user on to the progress
		// screen.
		mainScreen();
		assertStarted(ParkingProgressActivity.class, nextStarted());
	}

	@Test
	public void closedProgressScreenStopsItsClock() throws InterruptedException {
		ActivityController<ParkingProgressActivity> progress = parkingFor2Hours();
		// The screen's private clock thread.
		Thread clock = ReflectionHelpers.getField(progress.get(), "progressThread");
		// Waits up to about 3 seconds for the thread to sleep in its loop, so destroy meets a
		// running clock.
		for (int i = 0; i < 300 && clock.getState() != Thread.State.TIMED_WAITING; i++)
			Thread.sleep(10);
		progress.pause().stop().destroy();
		// Up to 3 seconds for the thread to end after destroy.
		clock.join(3000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void stopSendsStopAndEndsParking() throws Exception {
		ParkingProgressActivity activity = parkingFor2Hours().get();
		activity.findViewById(R.id.btnStop).performClick();
		assertEquals("Apturēt stāvvietas apmaksu?", dialogMessage());
		clickYes();
		// A confirmed stop sends STOP; once reported sent, Progress becomes "n", the service is
		// stopped and the screen finishes.
		assertEquals("STOP", lastSms());
		radioReports(Activity.RESULT_OK);
		assertEquals("n", pref("Progress", "Progr"));
		assertStarted(NotificatorService.class, shadowOf(app()).getNextStoppedService());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void severalNumbersAddMakeMainAndDelete() {
		savePref("Numurs", "Numurs", "AB1234");
		AddNumActivity activity = start(AddNumActivity.class, new Intent(app(), AddNumActivity.class));
		((EditText) activity.findViewById(R.id.addnumfield)).setText("CD5678");
		activity.findViewById(R.id.btnaddnum).performClick();
		// Added numbers go to Numuri, each followed by a semicolon; the main number AB1234 is not
		// listed there.
		assertEquals("CD5678;", pref("Numuri", "Numuri"));

		// Adding a number starts AddNumActivity again.
		activity = start(AddNumActivity.class, nextStarted());
		// Row 0 is the main number with the defnum icon, other rows carry the delnum icon.
		View main = row(activity.getListView(), 0);
		View other = row(activity.getListView(), 1);
		assertEquals("AB1234", ((TextView) main.findViewById(R.id.numlist_content)).getText().toString());
		assertEquals(R.drawable.defnum, shadowOf(((ImageView) main.findViewById(R.id.delnum)).getDrawable()).getCreatedFromResId());
		assertEquals("CD5678", ((TextView) other.findViewById(R.id.numlist_content)).getText().toString());
		assertEquals(R.drawable.delnum, shadowOf(((ImageView) other.findViewById(R.id.delnum)).getDrawable()).getCreatedFromResId());

		clickRow(activity.getListView(), 1);
		assertEquals("Iestādīt šo numuru kā galveno?", dialogMessage());
		clickYes();
		// Making row 1 main saves it in Numurs and passes it to the main screen as Numurs.
		assertEquals("CD5678", pref("Numurs", "Numurs"));
		Intent mainScreen = nextStarted();
		assertStarted(RigaParkingActivity.class, mainScreen);
		assertEquals("CD5678", mainScreen.getStringExtra("Numurs"));

		activity = start(AddNumActivity.class, new Intent(app(), AddNumActivity.class));
		// Reopened, row 1 shows the former main number; its delete button leaves Numuri as
		// "CD5678;".
		other = row(activity.getListView(), 1);
		assertEquals("AB1234", ((TextView) other.findViewById(R.id.numlist_content)).getText().toString());
		other.findViewById(R.id.delnum).performClick();
		assertEquals("CD5678;", pref("Numuri", "Numuri"));
	}

	@Test
	public void firstMainNumberKeepsTheOthers() {
		// With no main number saved yet, choosing row 1 makes CD5678 main and Numuri stays as it
		// was.
		savePref("Numuri", "Numuri", "AB1234;CD5678;");
		AddNumActivity activity = start(AddNumActivity.class, new Intent(app(), AddNumActivity.class));
		clickRow(activity.getListView(), 1);
		clickYes();
		assertEquals("CD5678", pref("Numurs", "Numurs"));
		assertEquals("AB1234;CD5678;", pref("Numuri", "Numuri"));
	}

	@Test
	public void customPromptShowsNumberAndClosesOnOk() {
		savePref("Numurs", "Numurs", "AB1234");
		// The custom prompt shows the saved number, has an edit field, and OK closes it.
		mainScreen().findViewById(R.id.custpark).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("AB1234", ((TextView) prompt.findViewById(R.id.custcodetxt2)).getText().toString());
		assertTrue(prompt.findViewById(R.id.custcodeedit) instanceof EditText);
		prompt.findViewById(R.id.custokbtn).performClick();
		assertFalse(prompt.isShowing());
	}
}
