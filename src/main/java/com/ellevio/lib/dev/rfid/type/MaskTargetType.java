package com.ellevio.lib.dev.rfid.type;

/**
 * The tag flag a selection mask acts on.
 */
public enum MaskTargetType {
	SL
}
