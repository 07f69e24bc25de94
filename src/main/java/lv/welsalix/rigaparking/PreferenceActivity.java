/*
 * Shows the settings screen built from the preferences XML resource; Android stores changed values
 * itself.
 */
package lv.welsalix.rigaparking;

import android.os.Bundle;

public class PreferenceActivity extends android.preference.PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
