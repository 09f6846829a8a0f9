/*
 * Lists the three beep volumes, high 0x00, medium 0x01 and low 0x02, with toString giving the
 * plain label.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIBeepVolumeType {
    High(0x00, "High"),
    Medium(0x01, "Medium"),
    Low(0x02, "Low");

    private String description;

    SSIBeepVolumeType(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
