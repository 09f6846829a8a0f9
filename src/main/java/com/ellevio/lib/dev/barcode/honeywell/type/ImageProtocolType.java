/*
 * Enumerates image transfer protocols (raw, default, or HModem plain or compressed), each shown by
 * its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ImageProtocolType {

	None( 0, "None (RAW)" ),
	USE ( 2, "None (Default USE)" ),
	HModem( 3, "HModem" ),
	HModemCOmpressed( 4, "HModem Compressed" );
	
	private String label;
	
	ImageProtocolType( int code, String label ) {
		this.label = label;
	}
	@Override
	public String toString() {
		return this.label;
	}
}
