/*
 * Preference dialog for picking a zone from a spinner; on the positive button it calls
 * SmsUtils.autSam with a stored number and the chosen zone. The number is read from the private
 * preferences file "Numurs" each time the view is built. The spinner listener updates
 * spinnerSelection, and onClick only reads those two fields, so it sends whatever the last opened
 * view left in them.
 */
package lv.welsalix.rigaparking.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import lv.welsalix.rigaparking.util.SmsUtils;

public class CustomSpinnerDialog extends DialogPreference implements
		DialogInterface.OnClickListener {

	private Context mContext;
	private int mWhichButtonClicked;
	/**
	 * Refreshed in onCreateDialogView from the "Numurs" file, not from the default preferences.
	 */
	private String num = "";
	/**
	 * Filled only by the spinner listener. Android spinners report their initial item once laid
	 * out, so it normally holds "A" before the user can press OK.
	 */
	private String spinnerSelection = "";

	public CustomSpinnerDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	@Override
	protected View onCreateDialogView() {
		
		SharedPreferences settings = mContext.getSharedPreferences("Numurs",Context.MODE_PRIVATE);
		num = settings.getString("Numurs", "");
		
		PreferenceManager.getDefaultSharedPreferences(mContext);
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(Color.BLACK);
		
		// The listener's pos indexes this array, so reordering it changes which zone each dropdown
		// row sends.
		String[] mbtn = {"A","B","C","D","R"};
		TextView tv = new TextView(mContext);
		tv.setText("Izvēlies zonu, kur uzsākt apmaksu");
		Spinner s = new Spinner(mContext);
	
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
		        android.R.layout.simple_spinner_item, mbtn);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
		    	// The adapter holds plain strings, so the cast yields the zone letter itself, such
		    	// as "C" for position 2.
		    	spinnerSelection  = (String)parent.getItemAtPosition(pos);  
		    }

		    // With a fixed list of five items the spinner always has a selection, so this is left
		    // empty.
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Do nothing.
		    }
		});
		
		layout.addView(tv);
		layout.addView(s);

		return layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;

		// Any other button closes the dialog without sending anything.
		if (mWhichButtonClicked == DialogInterface.BUTTON1) {
			SmsUtils.autSam(num, spinnerSelection);
		}
	}
}
