/*
 * Holds only the LUID command string and its "?" query form.
 */
package com.garrobex.rs3nfcSetup.commands;

public class ReadLUIDNumberCommand {

	public static final String COMMAND_FOR_QUERY = "rfid:dev.luid?";
	public final static String COMMAND = "rfid:dev.luid";

}
