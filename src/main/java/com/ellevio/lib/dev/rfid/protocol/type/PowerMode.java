/*
 * Enumerates two power modes, each constant passing a hexadecimal integer to the enum constructor.
 */
package com.ellevio.lib.dev.rfid.protocol.type;

public enum PowerMode {

    Normal(0x0000),
    StanBy(0x0001);

    PowerMode(int inPowerMode) {

    }
}
