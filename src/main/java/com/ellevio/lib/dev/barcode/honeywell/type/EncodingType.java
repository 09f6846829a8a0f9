/*
 * Enumerates data encoding choices, from autodiscrimination and raw format to fixed alphanumeric
 * or numeric encoding, and prints each by its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum EncodingType {

	Autodiscriminate( 0, "Autodiscriminate" ),
	RawFormat( 1, "Raw Format" ),
	AlphanumericEncoding( 2, "Alphanumeric Encoding" ),
	NumericEncoding( 3, "Numeric Encoding" );
	
	private String label;
	
	EncodingType( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
