package lv.welsalix.rigaparking.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Poga galvenā ekrāna apakšējā joslā (Iziet, Iestatījumi, Karte, Info)
 */
public class SegmentedControlButton extends Button {

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
