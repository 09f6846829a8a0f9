/*
 * Declares an empty class, with no fields, constructors or methods of its own.
 */
package com.ellevio.lib.dev.rfid.protocol.type;

public class OemCfgAddr {
}
