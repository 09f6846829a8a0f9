/*
 * Extends XMLParser and adds no fields, constructors or methods.
 */
package com.garrobex.serialdevicemanager.cih;

public class XMLFileListParser extends XMLParser {
}
