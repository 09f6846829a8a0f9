/*
 * Lists the four UPC-E output choices, each pairing the leading zero (kept or dropped) with the
 * check digit (sent or not sent), and gives each choice a readable label.
 */
package com.ellevio.lib.dev.barcode.opticon.type;

public enum UpcELeadingZeroCDTransmission {

	UpcENoLeadingZeroTransmitCD("E7".getBytes(), "UPC-E, No leading zero, transmit CD"),
	
	UpcENoLeadingZeroNotTransmitCD("E9".getBytes(), "UPC-E, No leading zero, not transmit CD"),
	
	UpcELeadingZeroTransmitCD("E6".getBytes(), "UPC-E, Leading zero, transmit CD"),
	
	UpcELeadingZeroNotTransmitCD("E8".getBytes(), "UPC-E, Leading zero, not transmit CD");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UpcELeadingZeroCDTransmission(byte [] icon, String desc) {
		this.description = desc;
	}

	/**
	 * Returns the label passed to the constructor, not the constant name, so lists and logs show
	 * the readable text.
	 */
	@Override
	public String toString() {
		return description;
	}
}
