/*
 * Lists the four redundancy levels, with codes 0x01 to 0x04 equal to the level number and labels
 * returned by toString.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum RedundancyLevel {
    RedundancyLevel1(0x01, "Redundancy Level 1"),
    RedundancyLevel2(0x02, "Redundancy Level 2"),
    RedundancyLevel3(0x03, "Redundancy Level 3"),
    RedundancyLevel4(0x04, "Redundancy Level 4");

    private String description;

    RedundancyLevel(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
