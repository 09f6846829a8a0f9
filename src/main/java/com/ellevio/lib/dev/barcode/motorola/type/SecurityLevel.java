/*
 * Lists the general security levels 0 to 3, each code equal to its level number, with labels such
 * as "Security Level 2" from toString.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SecurityLevel {
    SecurityLevel0(0x00, "Security Level 0"),
    SecurityLevel1(0x01, "Security Level 1"),
    SecurityLevel2(0x02, "Security Level 2"),
    SecurityLevel3(0x03, "Security Level 3");

    private String description;

    SecurityLevel(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
