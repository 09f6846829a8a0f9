package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicTagInterface;
import com.garrobex.sionfclib.TagISO15693;

/**
 * NFC tag API for ISO 15693 tags
 */
public class Tag15693 extends TagISO15693 {
	/**
	 * Passes the reader straight to the base class.
	 */
	public Tag15693(BasicTagInterface reader) {
		super(reader);
	}
}
