package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicTag;

/**
 * NFC tag API for type A tags
 */
public class Tag14443A extends BasicTag {

	// type A constants
	public static final byte[] atqaClassic1K = new byte[] { 0x04, 0x00 };
	/**
	 * ATQA values compared when detecting card type, low byte first.
	 */
	public static final byte[] atqaClassic4K = new byte[] { 0x02, 0x00 };
	public static final byte[] atqaUltralight = new byte[] { 0x44, 0x00 };
    public static final byte[] atqaDesfire = new byte[] { 0x44, 0x03 };

    protected Tag14443A()
	{
		// Built with no reader passed to the base class.
		super(null);
	}

}
