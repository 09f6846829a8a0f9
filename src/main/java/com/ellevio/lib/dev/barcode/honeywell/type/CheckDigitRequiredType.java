/*
 * Enumerates whether one or two check digits are required, each labelled for display by toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum CheckDigitRequiredType {

	One( 0, "1 Check Digit" ),
	Two( 1, "2 Check Digit" );
	
	private String label;
	
	CheckDigitRequiredType( int code, String label ) {
		this.label = label;
	}
	public String toString() {
		return this.label;
	}
}
