/*
 * Console-style device commands: setEcho, setPrompt and setResponseHeader each take a boolean that
 * has an on/off string pair in ConstBleLib.CMD_TRU_CONN, and every call returns an int code.
 */
package com.garrobex.blelib;

public interface LIBHandlerAPItruconnect
{
    public int prepareForTilt(String bleAsset);
    public int prepareForConsole(String bleAsset);
    public int readMode(String bleAsset);
    public int writeMode(String bleAsset, int mode);
    public int getTruBleName(String bleAsset);
    public int setEcho(String bleAsset, boolean echoOn);
    public int setPrompt(String bleAsset, boolean promtOn);
    public int setResponseHeader(String bleAsset, boolean headerOn);
}
