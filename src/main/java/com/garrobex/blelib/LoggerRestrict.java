/*
 * Per-device record of an address, a genuine flag and a scan counter starting at 0, with a cap of
 * 3 in MAX_COUNT.
 */
package com.garrobex.blelib;

public class LoggerRestrict
{
    /**
     * An instance field rather than static, so each object carries its own copy of 3.
     */
    public final int MAX_COUNT = 3;
    public String sAddress;
    public boolean isGenuine = true;
    public int iScanCounter = 0;
    
    public LoggerRestrict(String bleAsset, boolean genuine)
    {
        // ble asset
        sAddress = bleAsset;
        isGenuine = genuine;
    }

    @Override
    public String toString()
    {
        // The address stands for the whole object wherever it is printed or concatenated.
        return sAddress;
    }
}
