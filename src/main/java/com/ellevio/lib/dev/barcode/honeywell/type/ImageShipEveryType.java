/*
 * Enumerates pixel skipping for shipped images (every first, second or third pixel), labelled via
 * toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ImageShipEveryType {

	First( 1, "First Pixel" ),
	Second( 2, "2nd Pixel" ),
	Third( 3, "3nd Pixel" );
	
	private String label;
	
	ImageShipEveryType( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
