/*
 * Preference dialog that offers two radio buttons and, on the positive button, sends an SMS
 * through SmsUtils.sendSms with the preference title and whether the first button is checked.
 * onCreateDialogView builds the buttons and onClick reads them, so onClick relies on the view
 * having been created first. Only the preference titled "Atgādinājums telefonā" remembers the
 * choice: it preselects from the boolean "AtgIntSettings" when the dialog opens and stores the new
 * choice after sending.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import lv.welsalix.rigaparking.util.SmsUtils;

public class CustomDialogPreference extends DialogPreference implements
		DialogInterface.OnClickListener {

	private Context mContext;
	private int mWhichButtonClicked;
	private TextView mInfo;
	/**
	 * The group keeps the two buttons mutually exclusive, so exactly one can be checked once a
	 * choice is made.
	 */
	private RadioGroup mChoiseGroup;
	private RadioButton mIeslegt;
	private RadioButton mIzslegt;
		

	public CustomDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	@Override
	protected View onCreateDialogView() {

		PreferenceManager.getDefaultSharedPreferences(mContext);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(Color.BLACK);

		mInfo = new TextView(mContext);
		mInfo.setText("Username:");
		mInfo.setTextColor(Color.WHITE);
		mInfo.setPadding(0, 8, 0, 3);

		mChoiseGroup = new RadioGroup(mContext);
		mIeslegt = new RadioButton(mContext);
		mIeslegt.setSingleLine(true);
		mIeslegt.setText("Ieslēgt");
		mIeslegt.setSelectAllOnFocus(true);
		mIzslegt = new RadioButton(mContext);
		mIzslegt.setText("Izslēgt");
		mIzslegt.setTextColor(Color.WHITE);
		mChoiseGroup.addView(mIeslegt, 0);
		mChoiseGroup.addView(mIzslegt, 1);
		
		// Only this exact title restores the earlier choice. For any other title neither button
		// starts checked, so OK sends false unless the user picks the first button.
		if (getTitle().equals("Atgādinājums telefonā")){
			SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(getContext());
			
			// A missing key reads as false, so the first time this dialog opens the second button
			// is preselected.
			if (settings.getBoolean("AtgIntSettings", false)){
				mIeslegt.setChecked(true);
				
			}else{
				mIzslegt.setChecked(true);
			}
		}

		layout.addView(mChoiseGroup);

		return layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;

		if (mWhichButtonClicked == DialogInterface.BUTTON1) {

			// The title is passed through unchanged, so SmsUtils decides from it which setting the
			// message is for.
			if (mIeslegt.isChecked())
				SmsUtils.sendSms(getTitle().toString(), true);
			else
				SmsUtils.sendSms(getTitle().toString(), false);
			// The flag is saved after the SMS call, so the next time this dialog opens it
			// preselects what was just sent.
			if (getTitle().equals("Atgādinājums telefonā")){
				final SharedPreferences customSharedPreference = getSharedPreferences();
				final SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("AtgIntSettings", mIeslegt.isChecked());
				editor.commit();
			}
		}
	}
	
}
