/*
 * Declares two conversions, each taking a hex string and returning a String.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iSioUtils {
    String hexToRFIDJournal2013(String stringHex);

    String hexToGenProb1(String stringHex);
}
