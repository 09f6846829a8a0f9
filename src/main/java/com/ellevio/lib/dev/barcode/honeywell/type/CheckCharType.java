/*
 * Enumerates check-character handling: no check, validate without transmitting, or validate and
 * transmit the character. toString gives the label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum CheckCharType {
	
	NoCheck( 0, "No Checked" ),
	ValidateNoTransmit( 1, "Validate, But Don't Transmit" ),
	validateTransmit( 2, "Validate, and Transmit" );
	
	private String label;
	
	CheckCharType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {

		return this.label;
	}
}
