/*
 * Manages a list of stored numbers kept in the "Numuri" preference as one string of ';'-ended
 * entries, plus one main number kept in the "Numurs" preference. onCreate reads both, builds
 * numArr with the main number first, and binds it to CustomArrayNumAdapter, whose rows each carry
 * an icon that removes that entry. Adding, removing or choosing a main number writes the
 * preference with commit() and then restarts this activity or moves on to RigaParkingActivity, so
 * the list is always rebuilt from storage rather than edited in place. numuri is the in-memory
 * copy from which each write builds the new stored string.
 */
package lv.welsalix.rigaparking;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AddNumActivity extends ListActivity {

	private SharedPreferences numPreferences;

	/**
	 * Rows shown by the adapter, in display order; filled only once, in onCreate.
	 */
	private final ArrayList<String> numArr = new ArrayList<String>();

	/**
	 * Cached "Numuri" value, e.g. "AB1;CD2;", where each entry ends with ';'; it stays empty until
	 * onCreate reads storage.
	 */
	private String numuri = "";

	private Button addNumBt = null;

	private EditText addNumEdt = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.topbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.topbar1).setVisibility(View.GONE);
		findViewById(R.id.morenum).setVisibility(View.INVISIBLE);
		findViewById(R.id.custpark).setVisibility(View.INVISIBLE);

		addNumEdt = (EditText) findViewById(R.id.addnumfield);
		addNumEdt.setVisibility(View.VISIBLE);
		Button mButton = (Button) findViewById(R.id.btnaddnum);
		mButton.setVisibility(View.VISIBLE);

		addNumEdt.setClickable(true);
		// Clears the field on every focus change, whether focus is gained or lost.
		addNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addNumEdt.setText("");
			}
		});

		addNumBt = (Button) findViewById(R.id.btnaddnum);
		addNumBt.setClickable(true);

		addNumBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener runs only after onCreate has returned, so numuri is already loaded
				// here. The ';' prefix makes the lookup match whole entries: with "AB1;CD2;",
				// input "B1" searches ";B1;" and is accepted, while "CD2" is found and rejected as
				// a duplicate. Empty input is ignored.
				if (getNumFromEditText().equals("") || (";" + numuri).contains(";" + getNumFromEditText() + ";"))
					return;
				SharedPreferences prefnum = getSharedPreferences("Numuri", MODE_PRIVATE);
				SharedPreferences.Editor pneditor = prefnum.edit();
				// Appending with a terminator keeps the string a run of ';'-ended entries.
				pneditor.putString("Numuri", numuri + getNumFromEditText() + ";");
				pneditor.commit();

				// Restarting the activity rebuilds numArr and the adapter from the value just
				// committed.
				final Intent intent = new Intent(getApplicationContext(),AddNumActivity.class);
				startActivity(intent);
				finish();
			}
		});

		numPreferences = getSharedPreferences("Numuri", MODE_PRIVATE);
		numuri = numPreferences.getString("Numuri", "");

		final String tagNumurs = getSharedPreferences("Numurs", MODE_PRIVATE).getString("Numurs", "");
		// "AB1;CD2;" splits to ["AB1", "CD2"], because split drops trailing empty strings.
		String[] numArray = numuri.split(";");

		// A length above 2 is taken to mean at least one entry is stored. The main number is added
		// first and skipped in the loop, so it appears only once: "AB1;CD2;" with main "CD2" gives
		// [CD2, AB1]. With no stored list, a main number of two or more characters is still shown
		// on its own.
		if (numuri.length() > 2) {
			if (tagNumurs.length() > 0)
				numArr.add(tagNumurs);
			for (int i = 0; i < numArray.length; i++) {
				if (!numArray[i].equals(tagNumurs)) {
					numArr.add(numArray[i]);
				}
			}
		} else if (tagNumurs.length() > 1) {
			numArr.add(tagNumurs);
		}

		final ListView lv1 = getListView();
		lv1.setBackgroundColor(Color.BLACK);
		// The cache colour hint matches the black background, so rows do not take on a different
		// colour while scrolling.
		lv1.setCacheColorHint(Color.BLACK);

		setListAdapter(new CustomArrayNumAdapter<String>());

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Each row is the numlistlayout LinearLayout, and its first child is the TextView
				// holding the number.
				final LinearLayout lr = (LinearLayout) view;
				AlertDialog.Builder builder = new AlertDialog.Builder(AddNumActivity.this);
				builder.setMessage("Iestādīt šo numuru kā galveno?").setCancelable(false)
						.setPositiveButton("Jā", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Choosing the number that is already main writes nothing and only
								// moves on to RigaParkingActivity.
								if (tagNumurs.equals((String) ((TextView) (lr.getChildAt(0))).getText())) {
								} else {

									final SharedPreferences mPreferences = getSharedPreferences("Numurs", MODE_PRIVATE);
									final SharedPreferences.Editor editor = mPreferences.edit();
									editor.putString("Numurs", (String) (((TextView) (lr.getChildAt(0))).getText()));
									editor.commit();

									// The old main number is cut out of numuri and re-appended at
									// the end, so it stays in the list. Example: numuri "AB1;CD2;"
									// with old main "AB1" gives startPos 0 and remainder "CD2;",
									// and "CD2;AB1;" is stored.
									if ((";" + numuri).contains(";" + tagNumurs + ";")) {
										final int startPos = (";" + numuri).indexOf(";" + tagNumurs + ";");
										numuri = numuri.substring(0, startPos) + numuri.substring(tagNumurs.length() + startPos + 1);
									}

									SharedPreferences prefnum = getSharedPreferences("Numuri", MODE_PRIVATE);
									SharedPreferences.Editor pneditor = prefnum.edit();
									// With no previous main number, nothing is put and commit
									// leaves "Numuri" unchanged.
									if (tagNumurs.length() > 0)
										pneditor.putString("Numuri", numuri + (tagNumurs) + ";");
									pneditor.commit();
								}

								final Intent intent = new Intent(getApplicationContext(), RigaParkingActivity.class);
								intent.putExtra("Numurs", (String) ((TextView) (lr.getChildAt(0))).getText());
								intent.putExtra("Pieeja", true);
								startActivity(intent);
								finish();
							}
						}).setNegativeButton("Nē", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes this screen and explicitly opens RigaParkingActivity, consuming the event.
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

	private String getNumFromEditText() {
		return addNumEdt.getText().toString();
	}

	/**
	 * The type parameter named String hides java.lang.String inside this class, so the String
	 * casts in getView are unchecked casts to that parameter.
	 */
	@SuppressWarnings("hiding")
	class CustomArrayNumAdapter<String> extends ArrayAdapter {
		CustomArrayNumAdapter() {
			// Backed directly by numArr, so the row count follows that list.
			super(AddNumActivity.this, R.layout.blacktextview, numArr);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View main = convertView;

			try {

				// A recycled row is reused when one is given; numlistlayout is inflated only
				// otherwise.
				if (main == null) {
					final LayoutInflater inflater = getLayoutInflater();
					main = inflater.inflate(R.layout.numlistlayout, parent, false);
				}

				TextView label = (TextView) main.findViewById(R.id.numlist_content);
				label.setTextSize(20);
				label.setText(numArr.get(position));

				final ImageView icon = (ImageView) main.findViewById(R.id.delnum);
				final String labelText = (String) label.getText();
				final String tagNumurs = (String) getSharedPreferences("Numurs", MODE_PRIVATE).getString("Numurs", "");

				// The main number gets the defnum icon and the others get delnum, but both get the
				// same click handler.
				if (tagNumurs.equals(label.getText())) {
					icon.setImageResource(R.drawable.defnum);
				} else {
					icon.setImageResource(R.drawable.delnum);
				}

				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A label that is not a ';'-bounded entry of numuri does nothing when
						// tapped, e.g. a main number held only in "Numurs".
						if ((";" + numuri).contains(";" + labelText + ";")) {
							final int startPos = (";" + numuri).indexOf(";" + labelText + ";");
							// startPos in the prefixed string equals the entry's start in numuri.
							// Removing "CD2" from "AB1;CD2;" gives startPos 4, keeps "AB1;", skips
							// 3 + 4 + 1 = 8 characters, and stores "AB1;".
							numuri = numuri.substring(0, startPos) + numuri.substring(labelText.toString().length() + startPos + 1);

							SharedPreferences prefnum = getSharedPreferences("Numuri", MODE_PRIVATE);
							SharedPreferences.Editor pneditor = prefnum.edit();
							pneditor.putString("Numuri", numuri);
							pneditor.commit();

							final Intent intent = new Intent(getApplicationContext(), AddNumActivity.class);
							startActivity(intent);
							finish();
						}

					}
				});

				main.setTag(position, label);

			} catch (Exception e) {
				// Any failure while filling a row is printed, and the row is still returned in
				// whatever state it reached.
				System.err.println(e.toString());
			}

			return (main);
		}
	}

}
