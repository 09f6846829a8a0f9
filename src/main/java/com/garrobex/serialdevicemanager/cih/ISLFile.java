/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.garrobex.serialdevicemanager.cih;

public class ISLFile {
}
