/*
 * Lists the three beep tone frequencies, high 0x00, medium 0x01 and low 0x02, with labels returned
 * by toString.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIBeepToneType {

    High(0x00, "High Frequency"),
    Medium(0x01, "Medium Frequency"),
    Low(0x02, "Low Frequency");

    private String description;

    SSIBeepToneType(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
