/*
 * Abstract base declaring no members; XMLFileListParser extends it and adds none.
 */
package com.garrobex.serialdevicemanager.cih;

public abstract class XMLParser {
}
