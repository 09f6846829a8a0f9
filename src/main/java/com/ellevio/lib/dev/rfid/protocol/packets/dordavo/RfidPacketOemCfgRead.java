/*
 * Holds an integer key and value, formatted as "key, value" text by toString.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import java.util.Locale;

public class RfidPacketOemCfgRead {

    private int key;
    private int value;

    public RfidPacketOemCfgRead() {
    }

    @Override public String toString() {
        return String.format(Locale.US, "%s, %d", this.key, this.value);
    }
}
