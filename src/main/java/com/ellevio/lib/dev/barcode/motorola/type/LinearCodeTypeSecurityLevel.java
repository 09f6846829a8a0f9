/*
 * Lists the four linear code type security levels, with codes 0x01 to 0x04 matching the level
 * number; toString returns labels such as "Linear Code Type Security Level 2".
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum LinearCodeTypeSecurityLevel {
    Level1(0x01, "Linear Code Type Security Level 1"),
    Level2(0x02, "Linear Code Type Security Level 2"),
    Level3(0x03, "Linear Code Type Security Level 3"),
    Level4(0x04, "Linear Code Type Security Level 4");

    private String description;

    LinearCodeTypeSecurityLevel(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
