package com.ellevio.lib.dev.barcode.type;

/**
 * Scanner events passed on to the application.
 */
public enum EventType {
	SystemPowerUp
}
