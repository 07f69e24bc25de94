/*
 * Dialog without a title bar, built from the custompromptdialog layout. The OK button only
 * dismisses it. Callers fill and read its text and input fields through the two getters.
 */
package lv.welsalix.rigaparking.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lv.welsalix.rigaparking.R;

public class CustomPrompt extends Dialog implements android.view.View.OnClickListener {

	Button okButton;
	AnimationSet animationSet;
	TextView txtNum;
	EditText editNum; 
	
	public CustomPrompt(Context context) {
		
		super(context);
		
		// Must come before setContentView, because the platform rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custompromptdialog);
	
		okButton =  (Button) findViewById(R.id.custokbtn);
		okButton.setOnClickListener(this);

		txtNum = (TextView) findViewById(R.id.custcodetxt2);

		editNum = (EditText) findViewById(R.id.custcodeedit);
		
	}

	public void onClick(View v) {
			
		// Only okButton registers this listener, so the check just guards the dismiss call.
		if (v == okButton){	
			dismiss();
			}
	}

	/**
	 * Returns the view itself, so callers can change its text directly while the dialog is shown.
	 */
	public TextView getNumTxtField(){
		return txtNum;
	}
	
	public EditText getNumEditField(){
		return editNum;
	}
	
}
