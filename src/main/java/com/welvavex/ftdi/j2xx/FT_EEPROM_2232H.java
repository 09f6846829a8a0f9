package com.welvavex.ftdi.j2xx;

/**
 * EEPROM contents of an FT2232H, read and written by its FT_EE_*_Ctrl.
 */
public class FT_EEPROM_2232H extends FT_EEPROM {
	/**
	 * Fields come in A and B groups, each with separate H and L drive settings. Drive currents are
	 * bytes starting at 0, flags start false.
	 */
	public byte AH_DriveCurrent = 0;
	public boolean AH_SchmittInput = false;
	public boolean AH_SlowSlew = false;
	public byte AL_DriveCurrent = 0;
	public boolean AL_SchmittInput = false;
	public boolean AL_SlowSlew = false;
	public boolean A_FIFO = false;
	public boolean A_FIFOTarget = false;
	public boolean A_FastSerial = false;
	public boolean A_LoadD2XX = false;
	public boolean A_LoadVCP = false;
	public boolean A_UART = false;
	public byte BH_DriveCurrent = 0;
	public boolean BH_SchmittInput = false;
	public boolean BH_SlowSlew = false;
	public byte BL_DriveCurrent = 0;
	public boolean BL_SchmittInput = false;
	public boolean BL_SlowSlew = false;
	public boolean B_FIFO = false;
	public boolean B_FIFOTarget = false;
	public boolean B_FastSerial = false;
	public boolean B_LoadD2XX = false;
	public boolean B_LoadVCP = false;
	public boolean B_UART = false;
	public boolean PowerSaveEnable = false;
	/**
	 * TPRDRV is a single int shared by both groups and starts at 0.
	 */
	public int TPRDRV = 0;
}
