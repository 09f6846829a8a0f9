/*
 * Stands in as a reader with no hardware access. power and triggerScanKeyCode are kept only in the
 * inherited fields, so their setters and getters round-trip values without any device call. The
 * scan methods are empty, so CModeCommand, initReader and releaseReaderResource have no effect
 * beyond logging.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class XC1003Reader extends BuiltInReader {
    /**
     * Never assigned after construction, so getFirmwareVersion always returns this initial value.
     */
    String version= "";
    XC1003Reader(Context ctx) {
        super(ctx);

        type = 3;
    }

    @Override
    protected void CModeCommand(boolean bFlag) {

        SdmHandler.gLogger.putt("XC1003Reader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, bFlag);
        // Both targets are empty in this class, so the call only logs the flag and the readiness
        // state.
        if (bFlag)
            startConstantTriggerScan();
        else
            stopTriggerScan();

    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("XC1003Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }


    @Override
    protected void setConstantRead(boolean bFlag) {
        SdmHandler.gLogger.putt("XC1003Reader setConstantRead: %B\n", bFlag);

    }

    @Override
    protected String getName() {
        return builtInTypeToName(context, type);
    }


    @Override
    protected void setWakeUp(boolean bFlag) {
        SdmHandler.gLogger.putt("XC1003Reader. setWakeUp not implemented\n");
    }

    @Override
    protected void writeEPCTagData(byte[] bOldEPC, byte[] bNewEPC) {
        SdmHandler.gLogger.putt("XC1003Reader. writeEPCTagData not implemented\n");
    }

    @Override
    protected void stopTriggerScan() {

    }

    @Override
    protected void startTriggerScan() {

    }

    @Override
    protected void setTriggerScanKeyCode(int keyCode) {
        triggerScanKeyCode = keyCode;
    }


    @Override
    public void setPower(int newPower) {
        // Only the cached value changes. getPower returns it unchanged, for example setPower(20)
        // followed by getPower() gives 20.
        power = newPower;
        SdmHandler.gLogger.putt(" XC1003Reader  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void startConstantTriggerScan() {

    }

    /**
     * Leaves bReaderPresent untouched, so isReaderPresent reports whatever the base class left in
     * it.
     */
    @Override
    protected void initReader() {


    }

    @Override
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }

    @Override
    protected String getRegion() {
        return null;
    }

    @Override
    protected boolean setRegion(String region) {
        return false;
    }

    @Override
    protected String getTemperature() {
        return null;
    }

    @Override
    protected int getPower() {
        SdmHandler.gLogger.putt(" XC1003Reader  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        return power;
    }

    @Override
    protected String getFirmwareVersion() {
        return version;
    }

    @Override
    protected void releaseReaderResource() {

    }



    @Override
    protected int getTriggerScanKeyCode()
    {
        return triggerScanKeyCode;
    }

    @Override
    protected int getType() {
        return type;
    }


}
