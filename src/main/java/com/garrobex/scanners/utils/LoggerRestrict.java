package com.garrobex.scanners.utils;

/**
 * Per-scanner genuine state for Scanner.checkGenuine: while the scanner is not genuine, every
 * MOD-th scan is held back.
 */
public class LoggerRestrict
{
    /**
     * An instance constant, so every scanner's state uses the same period of three scans.
     */
    public final int MOD = 3;
    public String sAddress;
    public boolean isGenuine = true;
    public int iScanCounter = 0;

    public LoggerRestrict(String address, boolean genuine)
    {
        sAddress = address;
        isGenuine = genuine;
    }
}
