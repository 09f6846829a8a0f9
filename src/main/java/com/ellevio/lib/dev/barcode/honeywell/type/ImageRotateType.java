/*
 * Enumerates image rotations of 90 degrees right, 180 degrees and 90 degrees left, each printed
 * through its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ImageRotateType {

	Right90( 1, "90 Right" ),
	Right180( 2, "180 Right" ),
	Left90( 3, "90 Left" );
	
	private String label;
	
	ImageRotateType( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		
		return this.label;
	}
}
