/*
 * Enumerates code pages: the ISO/IEC 646 and 2022 sets, a binary page, and national ISO/IEC 646
 * variants, with readable labels returned by toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum CodePages {
	
	ISO646( 1, "ISO/IEC 646" ),
	ISO2022( 2, "ISO/IEC 2022" ),
	CP_Binary( 3, "Binary Code page" ),

	/**
	 * The national variants are declared by region rather than by number. Their hex codes run from
	 * 0x52 to 0x63 in a different order, so sorting or searching by code cannot rely on
	 * declaration order.
	 */
	ISO646_121_CAN( 0x5f, "ISO /IEC 646-121 CAN" ),
	ISO646_122_CAN( 0x60, "ISO /IEC 646-122 CAN" ),
	ISO646_14_JPN( 0x62, "ISO /IEC 646-14 JPN" ),
	ISO646_57_CHN( 0x63, "ISO /IEC 646-57 CHN" ),
	ISO646_04_GBR( 0x57, "ISO /IEC 646-04 GBR" ),
	ISO646_69_FRA( 0x53, "ISO /IEC 646-69 FRA" ),
	ISO646_21_DEU( 0x54, "ISO /IEC 646-21 DEU" ),
	ISO646_CH_CHE( 0x56, "ISO /IEC 646-CH CHE" ),
	ISO646_11_SWE( 0x52, "ISO /IEC 646-11 SWE" ),
	ISO646_207_IRL( 0x61, "ISO /IEC 646-207 IRL" ),
	ISO646_08_DNK( 0x58, "ISO /IEC 646-08 DNK" ),
	ISO646_60_NOR( 0x5e, "ISO /IEC 646-60 NOR" ),
	ISO646_15_ITA( 0x55, "ISO /IEC 646-15 ITA" ),
	ISO646_16_PRT( 0x5c, "ISO /IEC 646-16 PRT" ),
	ISO646_17_ESP( 0x5a, "ISO /IEC 646-17 ESP" ),
	ISO646_85_ESP( 0x5b, "ISO /IEC 646-85 ESP" );

	private String label;
	
	CodePages( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}

}
