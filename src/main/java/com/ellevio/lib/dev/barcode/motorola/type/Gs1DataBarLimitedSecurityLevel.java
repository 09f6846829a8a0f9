/*
 * Lists the four GS1 DataBar Limited security levels. Each code equals its level number, 0x01 to
 * 0x04, so there is no level 0 here.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum Gs1DataBarLimitedSecurityLevel {
    Level1(0x01, "GS1 DataBar Limited Security Level 1"),
    Level2(0x02, "GS1 DataBar Limited Security Level 2"),
    Level3(0x03, "GS1 DataBar Limited Security Level 3"),
    Level4(0x04, "GS1 DataBar Limited Security Level 4");

    private String description;

    Gs1DataBarLimitedSecurityLevel(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
