/*
 * Enumerates how Australian Post barcode data can be interpreted, from raw bar output to N table,
 * C table or combined decoding, and returns each one's label from toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum AustralianPostInterpretationType {

	BarOutput( 0, "Bar Output" ),
	NumericNTable( 1, "Numeric N Table" ),
	AlphanumericCTable( 2, "Alphanumeric C Table" ),
	CombinationNandCTables( 3, "Combination N and C Tables");
	
	private String label;
	
	AustralianPostInterpretationType( int code, String label ) {
		this.label = label;
	}
	public String toString() {
		return this.label;
	}
}
