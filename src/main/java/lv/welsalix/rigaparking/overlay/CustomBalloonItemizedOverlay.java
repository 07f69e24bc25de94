/*
 * Keeps map markers in a list and shows one balloon view with the tapped marker's title and
 * snippet. addOverlay appends and calls populate, after which ItemizedOverlay reads items back
 * through size and createItem. onTap inflates the balloon lazily on the first tap, reuses it for
 * later taps and re-attaches it to the map anchored at the item's point.
 */
package lv.welsalix.rigaparking.overlay;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import lv.welsalix.rigaparking.R;

/**
 * Vietu marķieri kartē; pieskaroties marķierim, virs tā parādās balons ar vietas nosaukumu un aprakstu
 */
public class CustomBalloonItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mapView;
	private View balloonView;

	public CustomBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow each add, or ItemizedOverlay keeps its old item cache and the new
		// marker neither draws nor gets taps.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = createItem(index);
		if (balloonView == null) {
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// Removing first is needed because addView throws if the reused balloon still has the map
		// as its parent.
		mapView.removeView(balloonView);
		mapView.addView(balloonView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}
}
