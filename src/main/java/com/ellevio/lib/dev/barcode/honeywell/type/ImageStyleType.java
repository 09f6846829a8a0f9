/*
 * Enumerates image capture styles (decoding, photo or manual), each with a display label from
 * toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ImageStyleType {
	
	Decoding( 0, "Decoding" ),
	Photo( 1, "Photo" ),
	Manual( 2, "Manual" );
	
	private String label;
	
	ImageStyleType(int code, String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		
		return this.label;
	}
}
