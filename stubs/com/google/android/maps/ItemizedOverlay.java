// Stand-in for Google Maps v1 (com.google.android.maps), which can't be had here: draws a marker per item and hands a tap on one to onTap.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	// The marker stands on the item's point, centred above it
	private Rect markerBounds(Item item, MapView mapView) {
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = Math.max(marker.getIntrinsicWidth(), 20);
		int h = Math.max(marker.getIntrinsicHeight(), 20);
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			marker.setBounds(markerBounds(item, mapView));
			marker.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		for (int i = items.size() - 1; i >= 0; i--) {
			if (markerBounds(items.get(i), mapView).contains((int) event.getX(), (int) event.getY()))
				return onTap(i);
		}
		return false;
	}
}
