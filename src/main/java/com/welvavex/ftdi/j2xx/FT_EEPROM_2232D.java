package com.welvavex.ftdi.j2xx;

/**
 * EEPROM contents of an FT2232D, read and written by its FT_EE_*_Ctrl.
 */
public class FT_EEPROM_2232D extends FT_EEPROM {
	/**
	 * The A_ and B_ fields form two parallel groups; only B has LoadD2XX, and every flag starts
	 * false.
	 */
	public boolean A_FIFO = false;
	public boolean A_FIFOTarget = false;
	public boolean A_FastSerial = false;
	public boolean A_HighIO = false;
	public boolean A_LoadVCP = false;
	public boolean A_UART = false;
	public boolean B_FIFO = false;
	public boolean B_FIFOTarget = false;
	public boolean B_FastSerial = false;
	public boolean B_HighIO = false;
	public boolean B_LoadD2XX = false;
	public boolean B_LoadVCP = false;
	public boolean B_UART = false;
}
