/*
 * Lists the scanner engine families as enum constants, each carrying a readable label that
 * toString returns for display.
 */
package com.ellevio.lib.dev.barcode.honeywell.param;

public enum HoneywellEngineType {

	None( 0x00, "None" ),
	IT5x00( 0x01, "IT5x00 Series" ),
	N3600( 0x02, "N3600 Series" );

	private String label;
	
	HoneywellEngineType( int code, String value ) {
		this.label = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.label;
	}
}
