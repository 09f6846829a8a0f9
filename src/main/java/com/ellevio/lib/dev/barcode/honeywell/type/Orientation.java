/*
 * Enumerates reading orientations: upright, upside down, or turned 90 degrees either way, each
 * rendered through its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum Orientation {

	Upright( 0, "Upright" ),
	RotateClockWise90( 1, "Rotate Clockwise 90" ),
	UpsideDown( 2, "Upside Down" ),
	RotateCounterClockWise90( 3, "Rotate Counterclockwise 90");

	private String label;
	
	Orientation( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
