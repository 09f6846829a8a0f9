/*
 * Pairs an unsigned-short table index with a transmit power value.
 */
package com.dordavo.octane;

import org.weldalia.ltk.types.UnsignedShort;

public class TxPowerTableEntry {
    public UnsignedShort index;
    public double txPower;
}
