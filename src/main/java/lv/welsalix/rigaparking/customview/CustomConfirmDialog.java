/*
 * Preference entry whose dialog body is an empty black vertical layout, so only the title and the
 * buttons show. Pressing the positive button calls SmsUtils.kontaAtl(); any other button does
 * nothing.
 */
package lv.welsalix.rigaparking.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import lv.welsalix.rigaparking.util.SmsUtils;

public class CustomConfirmDialog extends DialogPreference implements DialogInterface.OnClickListener
{

	private Context mContext;
	/**
	 * Holds the button code passed to the latest onClick; it is only read within that same call.
	 */
	private int mWhichButtonClicked;

	public CustomConfirmDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	@Override
	protected View onCreateDialogView() {
		
		PreferenceManager.getDefaultSharedPreferences(mContext);
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10,10,10,10);
		layout.setBackgroundColor(Color.BLACK);
		
		
		return layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;
		
			// BUTTON1 is the platform's older name for the positive button, so only that button
			// triggers the call.
			if (mWhichButtonClicked == DialogInterface.BUTTON1){
				SmsUtils.kontaAtl();
			}
	}
}
