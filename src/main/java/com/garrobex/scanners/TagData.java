package com.garrobex.scanners;

/**
 * Holds one tag read; toString returns only the EPC, so it is null when no EPC was set.
 */
public class TagData {
	
	String 		 EPC;   			// Tag ID
	String  	 TID; 				// Tag TID read back from tag. The TID is used to identify
									// chip manufactured or chip model. TAG uniqueness cannot
									// be guaranteed using TID as configurations shares same
									// TID
	byte[] 		UserData;			// Tag user data
	
//	Data posting formats defines
	public final static int 	PF_OFF 				= 0;
	public final static int 	PF_HEX 				= 1;
	public final static int 	PF_ASCII 			= 2; 
	public final static int 	PF_DEC 				= 3; 
	public final static int 	PF_NDEF 			= 4;
                                                        //0       1       2       3        4          5        6             7
	public final static String[] DATA_POSTING_FORMAT ={ "OFF",  "HEX",  "ASCII", "DEC",  "NDEF","Gen-Probe1", "RFID Journal 2013", "DEC BYTEWISE"};
	
	
	

	public final static int 	PF_GEN_PROBEL1 		= 5;
	public final static int     PF_RFID_JOURNAL_2013= 6;
	public final static int     PF_DEC_BYTEWISE     = 7;
	
	@Override
	public String toString() {
		return EPC;
	}
	
	
	
	
	
	
}
