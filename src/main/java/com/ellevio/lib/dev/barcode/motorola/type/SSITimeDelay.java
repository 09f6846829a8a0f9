/*
 * Lists the selectable time delays with display labels; constant names start with an underscore
 * because a Java identifier cannot begin with a digit.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSITimeDelay {
    /**
     * Codes follow a pattern in the table. The high nibble is the unit: 0x1 for seconds, 0x2 for
     * minutes, 0x3 for hours. Low nibbles 0x1 to 0x9 equal the count, while 0xA to 0xF stand for
     * 10, 15, 20, 30, 45 and 60. For example, 0x2B is 15 Mins, and no code has a low nibble of
     * zero.
     */
    _1Sec(0x11, "1 Sec"),
    _2Secs(0x12, "2 Secs"),
    _3Secs(0x13, "3 Secs"),
    _4Secs(0x14, "4 Secs"),
    _5Secs(0x15, "5 Secs"),
    _6Secs(0x16, "6 Secs"),
    _7Secs(0x17, "7 Secs"),
    _8Secs(0x18, "8 Secs"),
    _9Secs(0x19, "9 Secs"),
    _10Secs(0x1A, "10 Secs"),
    _15Secs(0x1B, "15 Secs"),
    _20Secs(0x1C, "20 Secs"),
    _30Secs(0x1D, "30 Secs"),
    _45Secs(0x1E, "45 Secs"),
    _60Secs(0x1F, "60 Secs"),
    _1Min(0x21, "1 Min"),
    _2Mins(0x22, "2 Mins"),
    _3Mins(0x23, "3 Mins"),
    _4Mins(0x24, "4 Mins"),
    _5Mins(0x25, "5 Mins"),
    _6Mins(0x26, "6 Mins"),
    _7Mins(0x27, "7 Mins"),
    _8Mins(0x28, "8 Mins"),
    _9Mins(0x29, "9 Mins"),
    _10Mins(0x2A, "10 Mins"),
    _15Mins(0x2B, "15 Mins"),
    _20Mins(0x2C, "20 Mins"),
    _30Mins(0x2D, "30 Mins"),
    _45Mins(0x2E, "45 Mins"),
    _60Mins(0x2F, "60 Mins"),
    _1Hour(0x31, "1 Hour"),
    _2Hours(0x32, "2 Hours"),
    _3Hours(0x33, "3 Hours"),
    _4Hours(0x34, "4 Hours"),
    _5Hours(0x35, "5 Hours"),
    _6Hours(0x36, "6 Hours"),
    _7Hours(0x37, "7 Hours"),
    _8Hours(0x38, "8 Hours"),
    _9Hours(0x39, "9 Hours"),
    _10Hours(0x3A, "10 Hours"),
    _15Hours(0x3B, "15 Hours"),
    _20Hours(0x3C, "20 Hours"),
    _30Hours(0x3D, "30 Hours"),
    _45Hours(0x3E, "45 Hours"),
    _60Hours(0x3F, "60 Hours");

    private String description;

    SSITimeDelay(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
