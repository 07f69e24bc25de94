// Stand-in for the AdWhirl ad view, which can't be had here: an empty view that fills the ad area.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	/**
	 * This stub ignores the key and shows no ads, unlike AdWhirl, which fetches and rotates them.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}
}
