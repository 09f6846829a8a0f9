package com.dordavo.octane;

import java.util.Date;

/**
 * Timestamp.
 */
public class DordavoTimestamp {
    /**
     * Stores microseconds, as the field name says.
     */
    private long microseconds;

    /**
     * Default constructor
     */
    public DordavoTimestamp() {
    }

    /**
     * Integer division turns microseconds into milliseconds, e.g. 1500999 becomes 1500.
     */
    public Date toDate() {
        return new Date(this.microseconds / 1000L);
    }

    /**
     * Initializes a new instance of the <see cref="T:Dordavo.OctaneSdk.DordavoTimestamp"/> class.
     * Primary CTOR for the object
     * @param timestamp The LLRP timestamp to wrap
     */
    public DordavoTimestamp(long timestamp) {
        this.microseconds = timestamp;
    }
}
