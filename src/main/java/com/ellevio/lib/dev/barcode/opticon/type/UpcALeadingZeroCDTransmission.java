/*
 * Lists the four UPC-A output choices, each pairing the leading zero (kept or dropped) with the
 * check digit (sent or not sent), and gives each choice a readable label.
 */
package com.ellevio.lib.dev.barcode.opticon.type;

public enum UpcALeadingZeroCDTransmission {

	UpcANoLeadingZeroTransmitCD("E3".getBytes(), "UPC-A, No leading zero, transmit CD"),
	
	UpcANoLeadingZeroNotTransmitCD("E5".getBytes(), "UPC-A, No leading zero, not transmit CD"),
	
	UpcALeadingZeroTransmitCD("E2".getBytes(), "UPC-A, Leading zero, transmit CD"),
	
	UpcALeadingZeroNotTransmitCD("E4".getBytes(), "UPC-A, Leading zero, not transmit CD");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UpcALeadingZeroCDTransmission(byte [] icon, String desc) {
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
