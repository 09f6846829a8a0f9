/*
 * Holds only the part number command string, with no value part.
 */
package com.garrobex.rs3nfcSetup.commands;

public class ReadPartNumberCommand {
	public final static String COMMAND = "rfid:dev.part";
}
