package com.dordavo.octane;

import org.weldalia.ltk.types.UnsignedShort;

/**
 * Class that represents one entry of the receive sensitivity table of an antenna
 */
public class RxSensitivityTableEntry {

    /**
     * Unique index of this entry
     */
    public UnsignedShort tableIndex;

    /**
     * Sensitivity of this entry
     */
    public double sensitivity;
}
