/*
 * Holds only the firmware version command string and does not implement ICommand.
 */
package com.garrobex.rs3nfcSetup.commands;

public class ReadFirmwareVresionCommand {

	public final static String COMMAND = "rfid:dev.ver";
}
