/*
 * Collects a number, stores it under the "Numurs" preference and hands it to RigaParkingActivity.
 * A TextWatcher keeps validNum in step with the field, accepting two to eight characters, and the
 * login button checks that flag or the length itself. A second button asks for confirmation, then
 * sends a fixed registration text message through SmsManager and shows a toast if sending throws.
 * A "Num" intent extra, when present, prefills the field.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends Activity {

	private SharedPreferences mPreferences;
	private EditText mNumText;
	/**
	 * Set only by the TextWatcher, so it stays false until the user edits the field.
	 */
	private boolean validNum = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		final Button mButton = (Button) findViewById(R.id.btnLogin);
		final Button mBtnReg = (Button) findViewById(R.id.btnReg);
		mNumText = (EditText) findViewById(R.id.txtNum);

		final String numurs = getIntent().getStringExtra("Num");
		
		try {

			mButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The non-short-circuit | and & evaluate every operand. Either the watcher's
					// flag or a direct length of 2 to 8 passes, so a prefilled value that never
					// triggered the watcher is still accepted.
					if (validNum | (mNumText.getText().length() > 1 & mNumText.getText().length() <= 8)) {
						// The number is saved before RigaParkingActivity is opened with the same
						// value and Pieeja set to true.
						storeNum(getNumFromEditText());
						finish();
						final Intent intent = new Intent(getApplicationContext(), RigaParkingActivity.class);
						intent.putExtra("Numurs", "" + (mNumText.getText()));
						intent.putExtra("Pieeja", true);
						startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A missing "Num" extra leaves numurs null, so equals throws and the catch leaves the
			// field empty.
			if (!numurs.equals("")) {
				mNumText.setText(numurs);
			}
		} catch (Exception e) {
			mNumText.setText("");
		}

		// The watcher is attached after prefilling, so the prefilled text does not run it.
		mNumText.addTextChangedListener(textWatcher);

		mBtnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setMessage("Sūtīt reģistrācijas īsziņu?").setCancelable(false)
						.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								try {
									final SmsManager sm = SmsManager.getDefault();
									final String number = ("1859");
									// The service centre and the sent and delivery intents are
									// null, so no send result comes back; only an exception from
									// this call shows the toast.
									sm.sendTextMessage(number, null, "JAUNS", null, null);
								} catch (Exception e) {
									System.err.println(e.toString());
									Toast.makeText(LoginActivity.this, "Īsziņa nenosūtījās, mēģini atkal.", Toast.LENGTH_LONG).show();
								}
							}
						}).setNegativeButton("Nē", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Over 8 or under 2 characters shows an error and clears validNum; lengths from 2 to 8
			// clear the hint and set it.
			if (mNumText.getText().length() > 8) {
				mNumText.setError("Numurs par garu");
				validNum = false;
			} else if (mNumText.getText().length() < 2) {
				mNumText.setError("Numurs par īsu");
				validNum = false;
			} else if (mNumText.getText().length() <= 8) {
				mNumText.refreshDrawableState();
				mNumText.setHint(null);
				validNum = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private String getNumFromEditText() {
		return mNumText.getText().toString();
	}

	private void storeNum(final String num) {
		mPreferences = getSharedPreferences("Numurs", MODE_PRIVATE);
		final SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("Numurs", num);
		// commit writes synchronously, so the value is stored before the caller finishes the
		// activity.
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes this screen and opens RigaParkingActivity instead of returning to the
		// previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			final Intent intent = new Intent(getApplicationContext(), RigaParkingActivity.class);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
