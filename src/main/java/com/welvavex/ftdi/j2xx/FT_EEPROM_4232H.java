package com.welvavex.ftdi.j2xx;

/**
 * EEPROM contents of an FT4232H, read and written by its FT_EE_*_Ctrl.
 */
public class FT_EEPROM_4232H extends FT_EEPROM {
	/**
	 * Four groups, AH, AL, BH and BL, each with six settings: drive current, LoadD2XX,
	 * LoadRI_RS485, LoadVCP, SchmittInput and SlowSlew.
	 */
	public byte AH_DriveCurrent = 0;
	public boolean AH_LoadD2XX = false;
	public boolean AH_LoadRI_RS485 = false;
	public boolean AH_LoadVCP = false;
	public boolean AH_SchmittInput = false;
	public boolean AH_SlowSlew = false;
	public byte AL_DriveCurrent = 0;
	public boolean AL_LoadD2XX = false;
	public boolean AL_LoadRI_RS485 = false;
	public boolean AL_LoadVCP = false;
	public boolean AL_SchmittInput = false;
	public boolean AL_SlowSlew = false;
	public byte BH_DriveCurrent = 0;
	public boolean BH_LoadD2XX = false;
	public boolean BH_LoadRI_RS485 = false;
	public boolean BH_LoadVCP = false;
	public boolean BH_SchmittInput = false;
	public boolean BH_SlowSlew = false;
	public byte BL_DriveCurrent = 0;
	public boolean BL_LoadD2XX = false;
	public boolean BL_LoadRI_RS485 = false;
	public boolean BL_LoadVCP = false;
	public boolean BL_SchmittInput = false;
	public boolean BL_SlowSlew = false;
	/**
	 * One TPRDRV for the whole device rather than one per group. It starts at 0.
	 */
	public int TPRDRV = 0;
}
