/*
 * Shows the static info layout in a window with no title bar; the window feature must be requested
 * before setContentView.
 */
package lv.welsalix.rigaparking;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class InfoActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
	}
}
