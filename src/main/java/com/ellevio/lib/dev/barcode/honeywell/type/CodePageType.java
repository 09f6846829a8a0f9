/*
 * Enumerates code page choices: three general pages plus ISO 2022 national variants, each rendered
 * as its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum CodePageType {

	CP_ISO646( 1, "CP ISO646" ),
	ISO2022( 2, "ISO 2022" ),
	CP_Binary( 3, "CP Binary" ),
	/**
	 * The national variants use hex codes 0x51 to 0x5A, one step apart, separate from the low
	 * values 1 to 3 used above.
	 */
	ISO2022_25_Fra( 0x51, "ISO 2022 25 Fra" ),
	ISO2022_11_Swe( 0x52, "ISO 2022 11 Swe" ),
	ISO2022_69_Fra( 0x53, "ISO 2022 69 Fra" ),
	ISO2022_11_Ger( 0x54, "ISO 2022 11 Ger" ),
	ISO2022_11_Ita( 0x55, "ISO 2022 11 Ita" ),
	ISO2022_11_Swi( 0x56, "ISO 2022 11 Swi" ),
	ISO2022_11_UK( 0x57, "ISO 2022 11 UK" ),
	ISO2022_11_Dan( 0x58, "ISO 2022 11 Dan" ),
	ISO2022_11_Nor( 0x59, "ISO 2022 11 Nor" ),
	ISO2022_11_Spa( 0x5A, "ISO 2022 11 Spa" );

	private String label;
	
	CodePageType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}	

}
