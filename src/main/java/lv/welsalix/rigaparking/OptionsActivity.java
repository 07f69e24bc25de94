/*
 * Settings screen that loads stored options into three checkboxes and an interval field, and
 * offers SMS actions to a fixed number: a balance request, a top-up, and on/off commands. Each
 * option lives in its own SharedPreferences file. One TextWatcher checks both text fields on every
 * edit and keeps validNum and validRem current for the button handlers. A confirmed save writes
 * the preferences back. It then sends a command for each checkbox whose state differs from the
 * value loaded in onCreate, and returns to RigaParkingActivity.
 */
package lv.welsalix.rigaparking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

public class OptionsActivity extends Activity {

	private EditText papEdt, remEdt;
	/**
	 * validNum starts false, so the top-up button does nothing until the watcher runs. validRem
	 * starts true, so an untouched interval counts as valid when saving.
	 */
	private boolean validNum, validRem = true;
	private ArrayList<String> opt = new ArrayList<String>();
	private CheckBox atbChk, atgSmsChk, atgIntChk;
	/**
	 * Snapshot of the stored values taken in onCreate; the save handler compares the live checkbox
	 * states against atbSms and atgSms to decide whether to send an SMS.
	 */
	private boolean atbSms, atgSms, atgInt; // smsvertibas


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settingsview);

		// paturam atbildes smsus
		atbChk = (CheckBox) findViewById(R.id.chkatbsms);
		
		atgIntChk = (CheckBox) findViewById(R.id.chkAtgInt);

		atgSmsChk = (CheckBox) findViewById(R.id.chkAtgSms);
		// Each preferences file holds one key spelled the same as the file name, and the store
		// methods below use the same pairs, so a rename must change both sides.
		SharedPreferences atgsmsPreferences = 
				getSharedPreferences("SmsAtg", MODE_PRIVATE);
		SharedPreferences atgIntPreferences =
				getSharedPreferences("AtgInt", MODE_PRIVATE);
		SharedPreferences atbSmsPreferences = 
				getSharedPreferences("SmsAtb",MODE_PRIVATE);
		SharedPreferences atgIntModePreferences = 
				getSharedPreferences("AtgIntMode",MODE_PRIVATE);

		atbSms = atbSmsPreferences.getBoolean("SmsAtb", false);
		atbChk.setChecked(atbSms);


		atgSms=atgsmsPreferences.getBoolean("SmsAtg", false);
		atgSmsChk.setChecked(atgSms);

		// papildinam kontu
		papEdt = (EditText) findViewById(R.id.papkontu);
		papEdt.addTextChangedListener(textWatcher);

		atgInt = atgIntModePreferences.getBoolean("AtgIntMode", false);
		atgIntChk.setChecked(atgInt);

		opt.add("A");	opt.add("B");	opt.add("C");

		remEdt = (EditText) findViewById(R.id.atgintervals);
		remEdt.addTextChangedListener(textWatcher);
		// The watcher is already attached, so this setText runs validation at once, with 60 if
		// nothing was stored. Because papEdt is still empty, that run puts an error on papEdt and
		// leaves validNum false.
		remEdt.setText(Integer.toString(atgIntPreferences.getInt("AtgInt", 60)));

		remEdt.addTextChangedListener(textWatcher);

		getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Button kontsBtn = (Button) findViewById(R.id.btnatlikums);
		// Sends the fixed text "KONTS" only after the user confirms; any reply is not handled in
		// this screen.
		kontsBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(OptionsActivity.this);
				builder.setMessage("Pieprasīt konta atlikumu?")
				.setCancelable(false)
				.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SmsManager sm = SmsManager.getDefault();
						String number = "1859";
						sm.sendTextMessage(number, null, "KONTS", null, null);
					}
				})
				.setNegativeButton("Nē", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});


		Button papBtn = (Button) findViewById(R.id.papkontuBtn);
		papBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// validNum is true only if the last watcher run found the top-up field non-empty.
				if(validNum==true){
					final AlertDialog.Builder builder = new AlertDialog.Builder(OptionsActivity.this);
					builder.setMessage("Papildināt kontu?") 
					.setCancelable(false)
					.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							SmsManager sm = SmsManager.getDefault();
							String number = "1859";
							// The field text goes out exactly as typed after "TOP ", so "5" sends
							// "TOP 5"; the watcher's ".0" padding never reaches the message.
							sm.sendTextMessage(number, null, "TOP "+ 
									papEdt.getText(), null, null);
						}
					})
					.setNegativeButton("Nē", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		Button saglBtn = (Button) findViewById(R.id.btnSaglabat);
		saglBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(OptionsActivity.this);
				builder.setMessage("Saglabāt uzstādījumus?")
				.setCancelable(false)
				.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// All three checkbox states are stored on every confirmed save, whether or
						// not they changed.
						storeNotifySms(isAtbSmsChecked());
						storeAtgSms(isAtgSmsChecked());
						storeAtgIntMode(isAtgIntModeChecked());

						// The length check keeps parseInt away from an empty field, and validRem
						// reflects the watcher's last length and number checks; "120" is stored as
						// 120.
						if(remEdt.length() > 0 && validRem == true){
							storeRem(Integer.parseInt(remEdt.getText().toString()));
						}

						// An SMS goes out only when the box differs from the value loaded at
						// start, so saving unchanged settings sends nothing; the new state picks
						// the command text.
						if(isAtbSmsChecked() == true && 
								isAtbSmsChecked() != atbSms){
							//ja tika iesleguts atbildes paziņojums
							SmsManager sm = SmsManager.getDefault();
							String number = "1859";
							sm.sendTextMessage(number, null, "ATBILDE STOP",
									null, null);
						}else if(isAtbSmsChecked() == false && 
								isAtbSmsChecked() != atbSms){
							SmsManager sm = SmsManager.getDefault();
							String number = "1859";
							sm.sendTextMessage(number, null, "ATBILDE START", 
									null, null);
						}

						// Same change-only rule as above, applied to atgSms.
						if(isAtgSmsChecked() == true &&
								isAtgSmsChecked() != atgSms){
							SmsManager sm = SmsManager.getDefault();
							String number = "1859";
							sm.sendTextMessage(number, null, "ATGADINAJUMS STOP", 
									null, null);

						}else if(isAtgSmsChecked() == false && 
								isAtgSmsChecked() != atgSms){
							SmsManager sm = SmsManager.getDefault();
							String number = "1859";
							sm.sendTextMessage(number, null, "ATGADINAJUMS START", 
									null, null);
						}

						// Unlike the exit button, this path does not call finish() before starting
						// the main activity.
						Intent sendIntent = new Intent(getApplicationContext(),
								RigaParkingActivity.class);
						startActivity(sendIntent);
					}
				})
				.setNegativeButton("Nē", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});     
		Button izietBtn = (Button) findViewById(R.id.btnIziet);
		izietBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same sequence as the back key: finish, then start RigaParkingActivity.
				finish();
				Intent intent = new Intent(getApplicationContext(), 
						RigaParkingActivity.class);
				startActivity(intent);
			}
		});
		remEdt.requestFocus(View.FOCUS_DOWN);

	}

	//shared preferences
	private void storeRem(Integer num){
		SharedPreferences mPreferences = getSharedPreferences("AtgInt",MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("AtgInt", num);
		editor.commit();
	}

	private void storeNotifySms(Boolean num){
		SharedPreferences mPreferences = getSharedPreferences("SmsAtb",MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("SmsAtb", num);
		editor.commit();
	}

	private void storeAtgSms(Boolean num){
		SharedPreferences mPreferences = getSharedPreferences("SmsAtg",MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("SmsAtg", num);
		editor.commit();
	}

	private void storeAtgIntMode(Boolean num){
		SharedPreferences mPreferences = getSharedPreferences("AtgIntMode",MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("AtgIntMode", num);
		editor.commit();
	}


	private boolean isAtbSmsChecked(){
		return atbChk.isChecked();
	}

	private boolean isAtgSmsChecked(){
		return atgSmsChk.isChecked();
	}

	private boolean isAtgIntModeChecked(){
		return atgIntChk.isChecked();
	}

	TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable txt) {
			// Both fields share this watcher, so an edit in either one rechecks both and
			// recomputes both flags.
			String tempPapSum = papEdt.getText().toString().trim();

			// Both branches do the same thing, clearing the hint and setting validNum to true.
			// Only the empty check below can turn validNum false.
			if (tempPapSum.contains(".")){
				try {
					papEdt.refreshDrawableState();
					papEdt.setHint(null);
					validNum = true;
				} catch (Exception ex) {
					papEdt.setError("Nepareizs formāts");
					validNum = false;
				}
			}else{
				tempPapSum = tempPapSum + ".0" ;
				try {
					papEdt.refreshDrawableState();
					papEdt.setHint(null);
					validNum = true;
				} catch (Exception ex) {
					papEdt.setError("Nepareizs formāts");
					validNum = false;
				}
			}

			// An empty top-up field is the only case that leaves validNum false.
			if(papEdt.getText().length()<1){
				papEdt.setError("Numurs par īsu");
				validNum = false;
			}
			validRem = true;
			// Flags text longer than 5 characters unless it starts with '0', so "123456" is
			// rejected but "012345" passes this check.
			boolean longRem = remEdt.length() > 5 & remEdt.getText().length()>0;
			if(longRem && remEdt.getText().toString().charAt(0) != '0'){
				remEdt.setError("Periods par ilgu");
				validRem = false;
			}
			// parseInt fails on empty, non-digit or out-of-int-range text, and any of these marks
			// the interval invalid. A value such as "-5" still parses.
			try {
				Integer.parseInt(remEdt.getText().toString());
			} catch (Exception ex) {
				remEdt.setError("Nepareizs formāts");
				validRem = false;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, 
				int count) {}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the exit button; returning true consumes the key so the default
		// back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			Intent intent = new Intent(getApplicationContext(),
					RigaParkingActivity.class);
			startActivity(intent);
			return true;
	}
		return super.onKeyDown(keyCode, event);	
	}
}
