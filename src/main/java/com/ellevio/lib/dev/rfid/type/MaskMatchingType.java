package com.ellevio.lib.dev.rfid.type;

/**
 * Whether a mask selects the tags that match it.
 */
public enum MaskMatchingType {
	Match
}
