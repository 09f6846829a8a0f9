/*
 * Receives barcode reads as broadcasts carrying one fixed action and forwards each barcode string
 * with the reader type 7. initReader registers the receiver only when the device model string
 * contains the expected model name, and releaseReaderResource unregisters it. Power, region,
 * trigger and mode methods are empty or return fixed defaults, because all scanning is driven by
 * the sender of the broadcast.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class TC75Reader extends BuiltInReader {

    /**
     * The same action string is used for the IntentFilter in initReader and for the action check
     * in the receiver.
     */
    public static final String SM_BCAST_TC75_SCAN_API         = "TC75-barcode-scan";
    BroadcastReceiver         scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SM_BCAST_TC75_SCAN_API)) {
                SdmHandler.gLogger.putt("received TC75 braodcast scan\n");

                final String SCAN_DATA_TAG_EMDK =  "com.motorolasolutions.emdk.datawedge.data_string";
                final String SCAN_DATA_TAG_API =  "com.symbol.datawedge.data_string";

                // The barcode is looked up under one extra key, then under a second. If both are
                // null, the broadcast is dropped without posting.
                String barcode = intent.getStringExtra(SCAN_DATA_TAG_EMDK);

                if(barcode == null){
                    SdmHandler.gLogger.putt("received TC75 braodcast first scan data is null\n");
                    barcode = intent.getStringExtra(SCAN_DATA_TAG_API);
                    if (barcode == null) {
                        SdmHandler.gLogger.putt("received TC75 braodcast second scan data is null\n");
                        return;
                    }
                }

                postScanData(7, barcode);

            }
        }
    };

    TC75Reader(Context ctx) {
        super(ctx);
        type = 7;
    }

    @Override
    protected void CModeCommand(boolean bFlag) {

    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("TC75Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }


    @Override
    protected void setConstantRead(boolean bFlag) {

    }

    @Override
    protected String getName() {
        return builtInTypeToName (context, type);
    }

    @Override
    public void setPower(int newPower) {

    }

    @Override
    protected int getTriggerScanKeyCode() {
        // Always 0, because setTriggerScanKeyCode ignores its argument here.
        return 0;
    }

    @Override
    protected void setWakeUp(boolean bFlag) {
        SdmHandler.gLogger.putt("TC75. setWakeUp not implemented\n");
    }

    @Override
    protected void writeEPCTagData(byte[] bOldEPC, byte[] bNewEPC) {
        SdmHandler.gLogger.putt("TC75. writeEPCTagData not implemented\n");
    }

    @Override
    protected void stopTriggerScan() {

    }

    @Override
    protected void startTriggerScan() {

    }

    @Override
    protected void setTriggerScanKeyCode(int keyCode) {

    }

    @Override
    protected void startConstantTriggerScan() {

    }

    @Override
    protected void initReader() {
        context = context;
        // The model is matched as a substring, so any model name containing it enables the reader.
        if(Build.MODEL.contains("TC75")){
            bReaderPresent = true;
            context.registerReceiver(scanReceiver, new IntentFilter(SM_BCAST_TC75_SCAN_API));

        } else {
            bReaderPresent = false;
            SdmHandler.gLogger.putt("TC75Reader  NOT FOUND\n");
        }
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
        return 0;
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected void releaseReaderResource() {
        context.unregisterReceiver(scanReceiver);
    }


    @Override
    protected int getType() {
        return type;
    }

}
