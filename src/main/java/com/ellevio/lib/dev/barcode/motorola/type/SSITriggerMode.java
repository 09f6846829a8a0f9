/*
 * Lists the trigger modes (level, pulse, continuous, blinking and host) with sparse codes 0x00,
 * 0x02, 0x04, 0x07 and 0x08.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSITriggerMode {
    Level(0x00, "Level"),
    Pulse(0x02, "Pulse"),
    Continuous(0x04, "Continuous"),
    Blinking(0x07, "Blinking"),
    Host(0x08, "Host");

    private String description;

    SSITriggerMode(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
