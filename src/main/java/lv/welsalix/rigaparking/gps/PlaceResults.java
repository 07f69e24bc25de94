/*
 * Holds one parking place result: a code, an operator, a rate text and a latitude/longitude pair,
 * all changeable through setters and serializable. Instances sort by their rate string after
 * normalizeWord has rewritten its leading character, but equality depends only on operator and
 * code, so two places with different rates or coordinates can still be equal. toString returns the
 * code alone, so that is what string concatenation or a default list rendering shows.
 */
package lv.welsalix.rigaparking.gps;

import java.io.Serializable;

public class PlaceResults implements Comparable<PlaceResults>, Serializable {
	
	/**
	 * A fixed serialVersionUID lets serialized instances keep reading back while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -7329426583850363493L;
	private String code = "";
	private String operator = "";
	private String rate = "";
	private double lat = 0;
	private double longt = 0;

	
	public PlaceResults() {}
	
	/**
	 * Arguments are stored as given with no null check: a null code or operator makes equals
	 * throw, and a null rate makes compareTo throw.
	 */
	public PlaceResults(String code, String op, String rate, double lat, double longt) {
		this.code = code;
		this.operator = op;
		this.rate = rate;
		this.lat = lat;
		this.longt = longt;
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
	
	public void setOp(String desc) {
		this.operator = desc;
	}

	public String getOp() {
		return operator;
	}

	public void setCode(String adr) {
		this.code = adr;
	}

	public String getCode() {
		return code;
	}
	
	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRate() {
		return rate;
	}
	
	public String toString() {
		return this.code;
	}
	
	/**
	 * The order is plain lexicographic String.compareTo on the normalized rates, not numeric; for
	 * example "0.50" against "1.00" compares '0' with '1' and returns a negative value, while "10"
	 * would sort before "9".
	 */
	@Override
	public int compareTo(PlaceResults pr) {
		String rate = this.getRate();
		String otherRate = pr.getRate();
		rate = normalizeWord(rate);
		otherRate = normalizeWord(otherRate);
		return rate.compareTo(otherRate);
	}
	public boolean equals( Object aThat ) {
		if ( this == aThat ) return true;
		if ( !(aThat instanceof PlaceResults) ) return false;
		PlaceResults that = (PlaceResults)aThat;
		boolean opEquals = this.operator.equals( that.operator );
		boolean terminalEquals = this.code.equals( that.code );
		return ( opEquals && terminalEquals );
	}
	
	
	/**
	 * Only the first character is examined, and each replaceFirst swaps at most one occurrence; a
	 * string that does not start with the tested character comes back unchanged.
	 */
	private String normalizeWord(String adr) {
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "G");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "A");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "E");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "C");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "I");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "U");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "K");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "S");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "Z");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "N");
		}
		if (adr.startsWith("\ufffd")) {
			adr = adr.replaceFirst("\ufffd", "L");
		}
		return adr;
	}
}
