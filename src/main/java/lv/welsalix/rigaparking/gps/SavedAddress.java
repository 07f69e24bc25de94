/*
 * Serializable value for a saved location: latitude, longitude, an address text and a description,
 * all set together by the only constructor and changed one field at a time afterwards. No equals
 * or hashCode is defined, so two instances are equal only when they are the same object.
 */
package lv.welsalix.rigaparking.gps;

import java.io.Serializable;

public class SavedAddress implements Serializable {
	private static final long serialVersionUID = -4963010436793895878L;
	private double lat = 0;
	private double longt = 0;
	private String adr = "";
	private String desc = "";
	
	public SavedAddress(double lat, double longt, String adr, String desc) { 
		this.lat = lat;
		this.longt = longt;
		this.adr = adr;
		this.desc = desc;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLongt() {
		return longt;
	}

	public void setLongt(double longt) {
		this.longt = longt;
	}

	public String getAdr() {
		return adr;
	}

	public void setAdr(String adr) {
		this.adr = adr;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
