/*
 * Lists the narrow, medium and wide scan angles; the codes start at 0x05, not zero, and run to
 * 0x07.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIScanAngleType {
    Narrow(0x05, "Narrow Angle"),
    Medium(0x06, "Medium Angle"),
    Wide(0x07, "Wide Angle");

    private String description;

    SSIScanAngleType(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }

}
