/*
 * Adapts a built-in reader to the BuiltInReader contract using only its own fields and the shared
 * logger. Constant-mode and trigger requests all lead to three private scan methods whose bodies
 * are empty. Power and the trigger key code are kept in inherited fields. The reader always
 * reports itself present, and the firmware, region and temperature getters return null.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class AlienALRH450 extends BuiltInReader {

    AlienALRH450(Context context) {
        super(context);
        // getName and getType both derive from this value, so it must be set before either is
        // called.
        type = 4;
    }

    @Override
    protected void CModeCommand(boolean cmode) {
        SdmHandler.gLogger.putt("AlienALRH450 [bBuiltItReady:%B] CModeCommand: %B\n",bBuiltItReady,cmode);
        // true starts constant scanning and false stops it; startConstantTriggerScan uses the same
        // start path, and stopTriggerScan uses the same stop path.
        if (cmode) {
            startConstantScan();
        } else {
            stopConstantScan();
        }
    }
    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("AlienALRH450. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }
    @Override
    protected String getName() {
        return BuiltInReader.builtInTypeToName(context, type);
    }
    @Override
    protected int getPower() {
        SdmHandler.gLogger.putt(" AlienALRH450  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        // Returns whatever setPower last stored, or the inherited initial value if setPower was
        // never called.
        return power;
    }
    @Override
    protected int getTriggerScanKeyCode() {
        return triggerScanKeyCode;
    }
    @Override
    protected int getType() {
        return type;
    }
    @Override
    protected boolean isReaderPresent() {
        // Present regardless of hardware state, unlike readers that track bReaderPresent.
        return true;
    }
    @Override
    public void setPower(int newPower) {
        power = newPower;
        SdmHandler.gLogger.putt(" AlienALRH450  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }
    @Override
    protected void setTriggerScanKeyCode(int newTriggerScanKeyCode) {
        // Stored only; getTriggerScanKeyCode returns it unchanged.
        triggerScanKeyCode = newTriggerScanKeyCode;
    }
    @Override
    protected void setWakeUp(boolean awake) {
        SdmHandler.gLogger.putt("AlienALRH450. setWakeUp not implemented\n");
    }
    @Override
    protected void startConstantTriggerScan() {
        SdmHandler.gLogger.putt(" AlienALRH450  startConstantTriggerScan\n");
        startConstantScan();
    }
    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt(" AlienALRH450  startTriggerScan\n");
        triggerScan();
    }
    @Override
    protected void stopTriggerScan() {
        SdmHandler.gLogger.putt(" AlienALRH450  stopTriggerScan\n");
        // Trigger scans and constant scans share one stop path.
        stopConstantScan();
    }
    @Override
    protected void writeEPCTagData(byte[] oldEPC, byte[] newEPC) {
        SdmHandler.gLogger.putt("AlienALRH450. writeEPCTagData not implemented\n");
    }
    private void startConstantScan() {
    }
    private void stopConstantScan() {
    }
    private void triggerScan() {
    }
    /******************************************************************************
     *
     * Functions not relevant for this scanner
     *
     ******************************************************************************/
    @Override
    protected String getFirmwareVersion() {
        return null;
    }
    @Override
    protected String getRegion() {
        return null;
    }
    @Override
    protected String getTemperature() {
        return null;
    }
    @Override
    protected void initReader() {
    }
    @Override
    protected void releaseReaderResource() {
    }
    @Override
    protected boolean setRegion(String curRegion) {
        // Reports the region change as not applied.
        return false;
    }
    @Override
    protected void setConstantRead(boolean constantRead) {
    }
}
