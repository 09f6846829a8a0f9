/*
 * Enumerates image gain levels, whose codes double at each step from 1 to 8. toString returns the
 * label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum  ImageGainType {

	Light( 1, "Light" ),
	Medium( 2, "Medium" ),
	Heavy( 4, "Heavy" ),
	Maximum( 8, "Maximum" );

	private String label;

	ImageGainType( int code, String label ) {
		this.label = label;
	}
	@Override
	public String toString() {
		return this.label;
	}
}
