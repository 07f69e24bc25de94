/*
 * Number entry dialog shared by two settings: an interval stored as string "AtgInt" (default "60")
 * and an amount stored as "PapSum" (default "1"). The text watcher re-checks the field after every
 * edit and keeps validNum current. On the positive button onClick saves the text only when
 * validNum is true, and for the amount title it also passes the parsed value to SmsUtils.papKontu.
 * The interval and amount paths are told apart by title, except where the amount is matched by
 * key.
 */
package lv.welsalix.rigaparking.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import lv.welsalix.rigaparking.util.SmsUtils;

public class CustomEditTextDialog extends DialogPreference implements
		DialogInterface.OnClickListener {

	private Context mContext;
	private int mWhichButtonClicked;
	private EditText mInt;
	/**
	 * Starts false, so the positive button saves nothing until the watcher has accepted some text.
	 */
	private boolean validNum;

	public CustomEditTextDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	@Override
	protected View onCreateDialogView() {

		SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(mContext);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(Color.BLACK);

		mInt = new EditText(mContext);
		mInt.setPadding(15, 0, 0, 0);
		// Added before setText so the prefilled stored value is validated at once. With "60"
		// validNum becomes true even if the user never edits the field.
		mInt.addTextChangedListener(textWatcher);
		
		if(getTitle().equals("Atgādinājuma intervāls")){
			mInt.setText(settings.getString("AtgInt", "60"));
		}else if (getKey().equals("PapSum")){
			mInt.setText(settings.getString("PapSum", "1"));
		}
		
		// A phone keypad still allows characters such as '+' or '#', so the watcher's parse check
		// is still needed.
		mInt.setInputType(InputType.TYPE_CLASS_PHONE);
		mInt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
		layout.addView(mInt);

		

		return layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		mWhichButtonClicked = which;

		if (mWhichButtonClicked == DialogInterface.BUTTON1) {
				// An invalid entry is silently dropped: the dialog closes and the old stored value
				// stays.
				if (this.getTitle().equals("Atgādinājuma intervāls")){
					if(validNum){
						SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("AtgInt", mInt.getText().toString()); 
						editor.commit();
					}
				} else if (this.getTitle().equals("Summa ar ko papildināt kontu")){
					if(validNum){
						SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("PapSum", mInt.getText().toString()); 
						editor.commit();
					
						// The same trimmed text already parsed in the watcher, so this parse
						// succeeds whenever validNum is true. The stored string keeps any
						// surrounding spaces.
						SmsUtils.papKontu(Double.parseDouble(mInt.getText().toString().trim()), this);
					}
				}
		}
	}

	 /**
	  * Runs after every change to mInt, including the setText in onCreateDialogView, and is the
	  * only place validNum is set.
	  */
	 TextWatcher textWatcher = new TextWatcher() {
			
			public void afterTextChanged(Editable txt) {
				if (getTitle().equals("Atgādinājuma intervāls")){
					try {
						mInt.refreshDrawableState();
						mInt.setHint(null);
						// Integer.parseInt does not trim, so " 60" is rejected, while "60" is
						// accepted.
						Integer.parseInt(mInt.getText().toString());
						validNum = true;
					}catch (Exception e) {
				        mInt.setError("Nepareizs formāts");
				        validNum = false;
					}	
					// A second check after parsing: more than five characters is flagged as too
					// long unless the text starts with '0'. For example "123456" is rejected even
					// though it parses, while "012345" and "99999" pass.
					if (mInt.length() > 5 & mInt.getText().length() > 0)
						if (mInt.getText().toString().charAt(0) != '0') {
							mInt.setError("Periods par ilgu");
							validNum = false;
						}
				} else if (getKey().equals("PapSum")){
					try {
						mInt.refreshDrawableState();
						mInt.setHint(null);
						// Any trimmed decimal is accepted here. For example "2.50" sets validNum,
						// and "2,50" gives the format error.
						Double.parseDouble(mInt.getText().toString().trim());
						validNum = true;
					}catch (Exception e) {
				        mInt.setError("Nepareizs formāts");
				        validNum = false;
					}	
					
				}
					
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};

}
