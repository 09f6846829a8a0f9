package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicTag;

/**
 * NFC tag API for type B tags
 */
public class Tag14443B extends BasicTag {

	protected Tag14443B()
	{
		// Built with no reader passed to the base class.
		super(null);
	}

}
