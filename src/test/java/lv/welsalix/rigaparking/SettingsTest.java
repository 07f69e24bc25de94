/*
 * Checks the settings screen reached from the main screen's Settings button, and the options
 * screen. openPreference finds a preference by key in the settings list, clicks it and returns its
 * dialog's view; the tests set a choice or text there, confirm with the positive button, and read
 * the outcome from the default shared preferences or from the last SMS. The SMS toggles, phone
 * reminder and interval, top-up, balance, RSTART, and the options screen's balance, top-up, save
 * and exit are covered.
 */
package lv.welsalix.rigaparking;

import static lv.welsalix.rigaparking.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the settings from the main screen's button, then the preference with this key; gives its dialog's view. */
	private static ViewGroup openPreference(String key) {
		// A fresh main screen on each call; the settings activity is built from the intent its
		// button started.
		RigaParkingActivity main = Robolectric.buildActivity(RigaParkingActivity.class, new Intent(app(), RigaParkingActivity.class)).setup().get();
		main.findViewById(R.id.btnSettings).performClick();
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, nextStarted()).setup().get();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row whose preference key matches is clicked.
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				clickRow(list, i);
		}
		// The view of the most recent alert dialog, that is the clicked preference's.
		return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static RadioButton choice(ViewGroup dialogView, int which) {
		// The dialog's first child is a RadioGroup; index 0 and 1 are its two choices.
		return (RadioButton) ((RadioGroup) dialogView.getChildAt(0)).getChildAt(which);
	}

	private static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	@Test
	public void smsTogglesSendStartOrStop() {
		// AtgSms choice 0 sends "ATGADINAJUMS START"; AtbSms choice 1 sends "ATBILDE STOP".
		choice(openPreference("AtgSms"), 0).setChecked(true);
		clickYes();
		assertEquals("ATGADINAJUMS START", lastSms());
		choice(openPreference("AtbSms"), 1).setChecked(true);
		clickYes();
		assertEquals("ATBILDE STOP", lastSms());
	}

	@Test
	public void phoneReminderAndIntervalAreStored() {
		choice(openPreference("AtgIntSettings"), 0).setChecked(true);
		clickYes();
		assertTrue(settings().getBoolean("AtgIntSettings", false));
		// The interval field shows "60" before any change.
		EditText interval = (EditText) openPreference("AtgInt").getChildAt(0);
		assertEquals("60", interval.getText().toString());
		interval.setText("15");
		clickYes();
		assertEquals("15", settings().getString("AtgInt", null));
	}

	@Test
	public void topUpStoresSumAndSendsTop() {
		// Clearing the last SMS means lastSms reads only what this test sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		openPreference("PapSum");
		// Confirming without an edit sends "TOP 1.0"; the entered sum is sent with one decimal, so
		// "5" becomes "TOP 5.0".
		clickYes();
		assertEquals("TOP 1.0", lastSms());
		((EditText) openPreference("PapSum").getChildAt(0)).setText("5");
		clickYes();
		assertEquals("5", settings().getString("PapSum", null));
		assertEquals("TOP 5.0", lastSms());
	}

	@Test
	public void emptySumOrIntervalIsNotTaken() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		((EditText) openPreference("PapSum").getChildAt(0)).setText("");
		clickYes();
		// An empty sum sends no SMS.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		settings().edit().putString("AtgInt", "15").commit();
		EditText interval = (EditText) openPreference("AtgInt").getChildAt(0);
		interval.setText("");
		// An empty interval shows the format error and the stored "15" stays.
		assertEquals("Nepareizs formāts", interval.getError().toString());
		clickYes();
		assertEquals("15", settings().getString("AtgInt", null));
	}

	@Test
	public void balanceSendsKonts() {
		openPreference("Konts");
		clickYes();
		assertEquals("KONTS", lastSms());
	}

	@Test
	public void rstartSendsNumberAndChosenZone() {
		savePref("Numurs", "Numurs", "AB1234");
		Spinner zones = (Spinner) openPreference("RStart").getChildAt(1);
		// Index 2 selects zone C; idling lets the spinner's selection reach its listener.
		zones.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		clickYes();
		// The SMS is "RSTART", the saved number and the zone.
		assertEquals("RSTART AB1234 C", lastSms());
	}

	private static OptionsActivity options() {
		return Robolectric.buildActivity(OptionsActivity.class, new Intent(app(), OptionsActivity.class)).setup().get();
	}

	@Test
	public void optionsBalanceAndTopUp() {
		OptionsActivity activity = options();
		activity.findViewById(R.id.btnatlikums).performClick();
		assertEquals("Pieprasīt konta atlikumu?", dialogMessage());
		clickYes();
		assertEquals("KONTS", lastSms());

		// Reset so the null check sees only dialogs from this click: an empty top-up field opens
		// none.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.papkontuBtn).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) activity.findViewById(R.id.papkontu)).setText("10");
		activity.findViewById(R.id.papkontuBtn).performClick();
		assertEquals("Papildināt kontu?", dialogMessage());
		clickYes();
		// The options screen sends the sum as typed, "TOP 10".
		assertEquals("TOP 10", lastSms());
	}

	@Test
	public void optionsSaveStoresAndSendsChangedBoxes() {
		OptionsActivity activity = options();
		((CheckBox) activity.findViewById(R.id.chkatbsms)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.chkAtgInt)).setChecked(true);
		((EditText) activity.findViewById(R.id.atgintervals)).setText("30");
		activity.findViewById(R.id.btnSaglabat).performClick();
		assertEquals("Saglabāt uzstādījumus?", dialogMessage());
		clickYes();
		// Saving turned the reply box on, which sends "ATBILDE STOP", and returns to the main
		// screen.
		assertEquals("ATBILDE STOP", lastSms());
		assertStarted(RigaParkingActivity.class, nextStarted());

		activity = options();
		// A new options screen shows the saved boxes and interval.
		assertTrue(((CheckBox) activity.findViewById(R.id.chkatbsms)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.chkAtgInt)).isChecked());
		assertEquals("30", ((EditText) activity.findViewById(R.id.atgintervals)).getText().toString());
		activity.findViewById(R.id.btnIziet).performClick();
		assertStarted(RigaParkingActivity.class, nextStarted());
	}
}
