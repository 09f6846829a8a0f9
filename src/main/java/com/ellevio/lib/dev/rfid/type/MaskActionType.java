package com.ellevio.lib.dev.rfid.type;

/**
 * What a selection mask does to matching and non-matching tags.
 */
public enum MaskActionType {
	Assert_Deassert
}
