// Stand-in for Google Maps v1 (com.google.android.maps), which can't be had here: plain Web Mercator at the MapView's zoom, its centre in the middle of the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double size = 256 * Math.pow(2, mapView.zoom);
		out.x = (int) Math.round(worldX(in, size) - worldX(mapView.center, size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(mapView.center, size) + mapView.getHeight() / 2.0);
		return out;
	}
}
