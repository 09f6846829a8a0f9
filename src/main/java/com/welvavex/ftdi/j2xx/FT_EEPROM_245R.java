package com.welvavex.ftdi.j2xx;

/**
 * EEPROM contents of an FT245R, read and written by its FT_EE_*_Ctrl.
 */
public class FT_EEPROM_245R extends FT_EEPROM {
	/**
	 * Same fields and defaults as FT_EEPROM_232R, but a separate type, so an instance of one is
	 * never an instance of the other.
	 */
	public byte CBus0 = 0;
	public byte CBus1 = 0;
	public byte CBus2 = 0;
	public byte CBus3 = 0;
	public byte CBus4 = 0;
	public boolean ExternalOscillator = false;
	public boolean HighIO = false;
	public boolean InvertCTS = false;
	public boolean InvertDCD = false;
	public boolean InvertDSR = false;
	public boolean InvertDTR = false;
	public boolean InvertRI = false;
	public boolean InvertRTS = false;
	public boolean InvertRXD = false;
	public boolean InvertTXD = false;
	public boolean LoadVCP = false;
}
