/*
 * Enumerates inverse symbol reading: regular, inverse only or autodetect, each printed as its
 * label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum InverseType {

	Regular( 0, "Regular" ),
	InverseOnly( 1, "Inverse Only" ),
	InverseAutodetect( 2, "Inverse Autodetect" );
	
	private String label;
	
	InverseType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
}
