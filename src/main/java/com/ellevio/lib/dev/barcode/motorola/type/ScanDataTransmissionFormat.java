/*
 * Lists the orders in which prefix, data and suffixes are sent. The codes read as bits: 0x04 adds
 * the prefix, 0x01 suffix 1 and 0x02 suffix 2, so PrefixDataSuffix2 is 0x04 | 0x02 = 0x06.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum ScanDataTransmissionFormat {
    Data(0x00, "Data"),
    DataSuffix1(0x01, "Data Suffix1"),
    DataSuffix2(0x02, "Data Suffix2"),
    DataSuffix1Suffix2(0x03, "Data Suffix1 Suffix2"),
    PrefixData(0x04, "Prefix Data"),
    PrefixDataSuffix1(0x05, "Prefix Data Suffix1"),
    PrefixDataSuffix2(0x06, "Prefix Data Suffix2"),
    PrefixDataSuffix1Suffix2(0x07, "Prefix Data Suffix1 Suffix2");

    private String description;

    ScanDataTransmissionFormat(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
