/*
 * Serializable holder of a latitude and longitude pair, both set only by the constructor.
 */
package lv.welsalix.rigaparking.gps;

import java.io.Serializable;

public class SavedGPS implements Serializable {
	private static final long serialVersionUID = 1L;
	private double lat = 0;
	private double longt = 0;

	public SavedGPS(double lat, double longt) {
		this.lat = lat;
		this.longt = longt;
	}
}
