/*
 * Runs an RFID reader through the static RfidManager API and turns broadcast tag reports into
 * posted scan data. Every hardware call first checks Build.MODEL against one fixed model string.
 * init registers a ready callback, which sets bBuiltItReady, and a broadcast receiver for tag,
 * start and stop actions; deinit undoes both. Continuous mode (cMode true) passes every tag
 * through. A single trigger scan arms a one-second Handler timeout, and the first tag in that
 * window cancels it and stops scanning. bScanningProc follows the start and stop notifications, so
 * the timeout only stops a scan that is running.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.welvavex.mcs.rfid.v1.RfidException;
import com.welvavex.mcs.rfid.v1.RfidInfo;
import com.welvavex.mcs.rfid.v1.RfidManager;
import com.welvavex.mcs.rfid.v1.RfidParameters;
import com.welvavex.mcs.rfid.v1.RfidStatusCallback;
import com.welvavex.mcs.rfid.v1.aei.AeiTag;
import com.welvavex.mcs.rfid.v1.aei.Railcar;

public class T41Reader extends BuiltInReader {

    private IntentFilter mFilter;
    private BroadcastReceiver mRecvr;

    private Handler mHandlerTimeout;
    private Runnable timeoutRunnable;

    private boolean cMode;
    boolean bScanningProc;

    T41Reader(Context ctx) {
        super(ctx);
        type = 2;
        // The class probe runs only on the matching model. A missing class is only logged, so
        // construction still finishes and later RfidManager calls fail on their own.
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.gLogger.putt("T41Reader. 1\n");
                // checks that the Welvavex RFID classes are available
                Class.forName("com.welvavex.mcs.rfid.v1.RfidManager");
                Class.forName("com.welvavex.mcs.rfid.v1.RfidStatusCallback");
            } catch (ClassNotFoundException e) {
                SdmHandler.gLogger.putt("Error T41Reader ClassNotFoundException %s\n", e.toString());
            }
        }
    }

    @Override
    protected void initReader() {
        init(context);
    }

    /**
     * Called from the library's onAPIReady callback. Parameters and info are read only for
     * logging. bBuiltItReady becomes true only if both reads succeed, so an RfidException leaves
     * it as it was.
     */
    private void onRfidReady() {
        SdmHandler.gLogger.putt("T41Reader.onRfidReady\n");
        try {
            RfidParameters params = RfidManager.getParameters();
            RfidInfo info = RfidManager.getInfo();
            SdmHandler.gLogger.putt("T41Reader.min power: %d, max power: %d, cur power: %d\n", info.getPowerMin(), info.getPowerMax(), params.getReadPower());
            bBuiltItReady = true;
        } catch (RfidException rfe) {
            SdmHandler.gLogger.putt("T41Reader.Error setting RFID param: %s\n", rfe.toString());
        }
    }

    /**
     * Resets the mode and scanning flags, then returns true only on the matching model after
     * RfidManager.init succeeds. It returns false on any other model without touching
     * bReaderPresent.
     */
    public boolean init(Context context) {
        SdmHandler.gLogger.putt("T41Reader.init()\n");
        cMode = false;
        bScanningProc = false;

        if (Build.MODEL.contentEquals("Juno_T41")) {
            RfidStatusCallback rscb;
            // Building the anonymous callback is guarded too. A failure there marks the reader
            // absent and skips library init and receiver registration.
            try {
                rscb = new
                        com.welvavex.mcs.rfid.v1.RfidStatusCallback() {
                            public void onAPIReady() {
                                onRfidReady();
                            }
                        };
            } catch (Exception e) {
                SdmHandler.gLogger.putt("Error initializing RFID Manager: %s\n",
                        e.toString());
                bReaderPresent = false;
                return false;
            }
            try {
                RfidManager.init(context, 1, rscb);
                bReaderPresent = true;
                SdmHandler.gLogger.putt("===== T41Reader.Init: Ok!!! =====\n");
            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("Error initializing RFID Manager: %s\n", rfe.toString());
                bReaderPresent = false;
                return false;
            }

            // All three actions go to onScanComplete, which tells them apart by action string.
            mRecvr = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onScanComplete(intent);
                }
            };


            mFilter = new IntentFilter();
            mFilter.addAction("com.sdgsystems.android.rfid.RFID_TAG_SCANNED");
            mFilter.addAction("com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION");
            mFilter.addAction("com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION");

            context.registerReceiver(mRecvr, mFilter);
            return true;
        }
        return false;
    }


    /**
     * Pending timeouts are cancelled first so a late runnable cannot call stopScan after teardown.
     * The receiver is unregistered whether or not RfidManager.deinit throws. Only a clean deinit
     * returns true.
     */
    public boolean deinit() {

        if (Build.MODEL.contentEquals("Juno_T41"))
        {
            removeCallbacksFunc();
            try {
                SdmHandler.gLogger.putt("T41Reader.deinit\n");
                RfidManager.deinit();
                context.unregisterReceiver(mRecvr);
                return true;
            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("T41Reader.RfidManager.deinit failed: %s\n", rfe.toString());
                context.unregisterReceiver(mRecvr);
            }
        }
        return false;
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected String getName() {
        return builtInTypeToName(context, type);
    }

    @Override
    public void setPower(int newPower) {
        if (Build.MODEL.contentEquals("Juno_T41"))
        {
            try {
                RfidParameters params = RfidManager.getParameters();

                SdmHandler.gLogger.putt("T41Reader.set RFID power param: %d\n", newPower);

                // The cached power is updated before the library write. If setParameters throws,
                // getPower's fallback on a failed read still returns the requested value.
                power = newPower;

                params.setReadPower(newPower);

                RfidManager.setParameters(params);

            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("T41Reader.Error setting RFID power param: %s\n", rfe.toString());
            }
        }
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("T41Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void setConstantRead(boolean bFlag) {

    }

    @Override
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }


    @Override
    protected String getFirmwareVersion()
    {
        return null;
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
    protected void startConstantTriggerScan() {


    }

    @Override
    protected String getTemperature() {
        return null;
    }

    @Override
    protected void releaseReaderResource() {
        deinit();
    }



    @Override
    protected void setTriggerScanKeyCode(int keyCode) {
        triggerScanKeyCode = keyCode;
    }

    @Override
    protected int getTriggerScanKeyCode()
    {
        return triggerScanKeyCode;
    }

    /**
     * Single-scan mode. The one-second timeout is armed only when startScan reports success, so a
     * failed start leaves no runnable pending.
     */
    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt("T41Reader.startTriggerScan\n");
        cMode = false;
        if (startScan())
            StartTimeoutSingleScan();
    }



    @Override
    protected void CModeCommand(boolean bFlag) {
        SdmHandler.gLogger.putt("T41Reader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, bFlag);
        // Clearing any single-scan timeout first keeps it from stopping a continuous scan that
        // this call just started.
        removeCallbacksFunc();
        cMode = bFlag;
        if (bFlag)
            startScan();
        else
            stopScan();
    }

    /**
     * Returns the library's current read power. If the library throws, or on another model, it
     * falls back to the cached power field.
     */
    @Override
    protected int getPower() {
        if (Build.MODEL.contentEquals("Juno_T41"))
        {
            try {
                RfidParameters params = RfidManager.getParameters();
                RfidManager.setParameters(params);

                RfidInfo info = RfidManager.getInfo();
                SdmHandler.gLogger.putt("T41Reader.min power: %d, max power: %d, cur power: %d\n", info.getPowerMin(), info.getPowerMax(), params.getReadPower());

                return params.getReadPower();
            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("T41Reader.Error setting RFID param: %s\n", rfe.toString());
            }
        }
        return power;
    }

    @Override
    protected void setWakeUp(boolean bFlag) {
        SdmHandler.gLogger.putt("T41Reader. setWakeUp not implemented\n");


    }

    @Override
    protected void stopTriggerScan() {
        cMode = false;
        removeCallbacksFunc();
        stopScan();
    }

    @Override
    protected void writeEPCTagData(byte[] curEPC, byte[] newEPC) {
        SdmHandler.gLogger.putt("T41Reader. writeEPCTagData not implemented\n");
    }

    /**
     * Cancels the pending timeout runnable and drops the handler. With nothing pending it only
     * logs. A null timeoutRunnable afterwards is what makes onScanComplete ignore single-mode
     * tags.
     */
    void removeCallbacksFunc() {
        if (mHandlerTimeout != null) {
            SdmHandler.gLogger.putt("T41Reader.removeCallbacksFuncremoveCallbacksFunc.true\n");

            if (timeoutRunnable != null) {
                mHandlerTimeout.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }

            mHandlerTimeout =  null;
        }
        else {
            SdmHandler.gLogger.putt("T41Reader.removeCallbacksFuncremoveCallbacksFunc.false\n");
        }
    }

    /**
     * The no-argument Handler posts to the calling thread's looper. Example: a trigger at t=0 with
     * no tag by t=1000 ms runs the runnable, which clears both fields and calls stopScan only if a
     * start notification has set bScanningProc.
     */
    void StartTimeoutSingleScan() {
        SdmHandler.gLogger.putt("T41Reader.StartTimeoutScan\n");
        mHandlerTimeout = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Fields are cleared before anything else, so tags that arrive after the window
                // hit the early return in onScanComplete.
                timeoutRunnable = null;
                mHandlerTimeout = null;
                SdmHandler.gLogger.putt("T41Reader.timeoutRunnable.run()\n");
                if (bScanningProc)
                    stopScan();
            }
        };

        mHandlerTimeout.postDelayed(timeoutRunnable, 1000L);
    }



    private void onScanComplete(Intent intent )
    {
        final String C_ACTION_TAG_SCANNED = "com.sdgsystems.android.rfid.RFID_TAG_SCANNED";
        final String C_ACTION_START_SCAN_NOTIFICATION ="com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION";
        final String C_ACTION_STOP_SCAN_NOTIFICATION = "com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION";
        final String C_FIELD_ID = "com.sdgsystems.android.rfid.FIELD_ID";

        String action = intent.getAction();

        SdmHandler.gLogger.putt("T41Reader.onScanComplete: %s\n", action);

        if (action.equals(C_ACTION_TAG_SCANNED))
        {
            String readerData = intent.getStringExtra(C_FIELD_ID);

            SdmHandler.gLogger.putt("T41Reader.onScanComplete.RFID_FIELD_ID [cMode=%B]: %s\n", cMode, readerData);
            // In single mode a tag counts only while a timeout is pending. The first one cancels
            // the timeout and stops the scan. Later tags that arrive before the stop takes effect
            // find timeoutRunnable null and are dropped.
            if (!cMode) {
                if(timeoutRunnable == null) {
                    SdmHandler.gLogger.putt("T41Reader.onScanComplete.return!!! \n");
                    return;
                }
                else
                {
                    SdmHandler.gLogger.putt("T41Reader.onScanComplete.received scan in Single mode. Need to STOP \n");
                    removeCallbacksFunc();
                    if(bScanningProc)
                        stopScan();
                }


            }

            // A decode failure leaves scannedTag null, so the raw field string is posted through
            // formatEPCData instead.
            AeiTag scannedTag = null;
            try {
                 scannedTag = AeiTag.decodeTagData(readerData);
            } catch (RfidException e) {
                SdmHandler.gLogger.putt("T41Reader.RfidException.%s!!! \n", e.getMessage());
                e.printStackTrace();
            }

            // Only equipment groups 19 and 14 are cast to Railcar. For these the car number is
            // posted in place of the EPC text.
            if (scannedTag != null && (scannedTag.getEquipmentGroup() == 19 || scannedTag.getEquipmentGroup() == 14)) {
                Railcar tag = (Railcar) scannedTag;
                SdmHandler.gLogger.putt("Railcar scanned: %s\n",
                        tag.getCarNumber());

                // The first argument matches this reader's type value set in the constructor.
                postScanData(2, String.valueOf(tag.getCarNumber()));

            } else
            postScanData(2, formatEPCData(readerData));

        }
        else if (action.equals(C_ACTION_STOP_SCAN_NOTIFICATION))
        {
            SdmHandler.gLogger.putt("T41Reader.Scanning stopped\n");
            bScanningProc = false;
        }
        else if (action.equals(C_ACTION_START_SCAN_NOTIFICATION))
        {
            SdmHandler.gLogger.putt("T41Reader.Scanning started\n");
            bScanningProc = true;
        }
    }

    /**
     * On a start failure, stopScan is attempted and false is returned, so callers arm no timeout.
     */
    public boolean startScan() {
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.gLogger.putt("T41Reader.FRfidManager.startScan\n");
                RfidManager.startScan();
                return true;
            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("T41Reader.Failed to start scan: %s\n", rfe.toString());
                stopScan();
            }
        }
        return false;
    }

    /**
     * Returns true only when the library accepted the stop request. bScanningProc is cleared later
     * by the stop notification, not here.
     */
    public boolean stopScan() {
        if (Build.MODEL.contentEquals("Juno_T41")) {
            try {
                SdmHandler.gLogger.putt("T41Reader.FRfidManager.stopScan\n");
                RfidManager.stopScan();
                return true;
            } catch (RfidException rfe) {
                SdmHandler.gLogger.putt("T41Reader.Failed to stop scan: %s\n", rfe.toString());
                return false;
            }
        }
        return false;

    }


}
