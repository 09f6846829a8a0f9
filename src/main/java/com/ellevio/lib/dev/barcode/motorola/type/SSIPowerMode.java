/*
 * Lists the two power modes, continuous at 0x00 and low at 0x01, with toString giving the display
 * label.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIPowerMode {
    Continuous(0x00, "Continuos Power"),
    Low(0x01, "Low Power");

    private String description;

    SSIPowerMode(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
