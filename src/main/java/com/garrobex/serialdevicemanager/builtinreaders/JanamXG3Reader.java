/*
 * Drives the built-in scanner on devices whose model name contains XG3 through a system scanner
 * service reached over binder IPC, and posts decoded barcodes under reader type 8. initScanner
 * registers a broadcast receiver, looks up the service, initialises its decode API and applies
 * fixed settings. Each broadcast makes the receiver read the latest result from the service. The
 * trigger methods make single remote calls, and releaseReaderResource unregisters the receiver and
 * deinitialises the API.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import device.scanner.DecodeResult;
import device.scanner.IScannerService;

/**
 * JANAM XG3 Built-in Barcode Reader
 */
public class JanamXG3Reader extends BuiltInReader {

    JanamXG3Reader(Context pContext) {
        super(pContext);
        // Type 8 is also the id passed to postScanData, and it is the key getName uses for the
        // display name.
        type = 8;
    }

    ScanResultReceiver m_bcastReceiver = new ScanResultReceiver();

    /**
     * Both the result object and the service proxy are static, so every instance shares them;
     * releasing one instance clears iScanner for all of them.
     */
    private static DecodeResult mDecodeResult = new DecodeResult();
    private static IScannerService iScanner;

    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (iScanner != null) {
                try {
                    // recycle runs before each read, so the object is reused for the new result.
                    mDecodeResult.recycle();
                    iScanner.aDecodeGetResult(mDecodeResult);
                    String data = mDecodeResult.toString();

                    SdmHandler.gLogger.putt("ScanResultReceiver.onReceive: %s\n", data);
                    // Results whose text is read_fail in any letter case are logged only, never
                    // posted.
                    if (!data.equalsIgnoreCase("read_fail")) {
                        postScanData(8, data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("device.scanner.USERMSG");
        return intentFilter;
    }

    private void initScanner() throws RemoteException {
        SdmHandler.gLogger.putt("JanamXG3Reader.initScanner\n");
        // The receiver is registered before the service lookup, so it stays registered even if the
        // lookup returns null.
        context.registerReceiver(m_bcastReceiver, createIntentFilter());

        // The service is fetched by name and wrapped as an IScannerService proxy; a null here
        // leaves both flags unset.
        iScanner = IScannerService.Stub.asInterface(ServiceManager
                .getService("ScannerService"));
        if (iScanner != null) {
            iScanner.aDecodeAPIInit();
            try {
                // A 500 ms pause follows API init before any setting is written; an interruption
                // just cuts the pause short.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            iScanner.aDecodeSetDecodeEnable(1);
            iScanner.aDecodeSetResultType(0);
            iScanner.aDecodeSetTriggerMode(0);
            // Symbologies 56, 57, 49, 24 and 13 are switched on; no others are changed.
            iScanner.aDecodeSymSetEnable(56, 1);
            iScanner.aDecodeSymSetEnable(57, 1);
            iScanner.aDecodeSymSetEnable(49, 1);
            iScanner.aDecodeSymSetEnable(24, 1);
            iScanner.aDecodeSymSetEnable(13, 1);
            bReaderPresent = true;
            bBuiltItReady = true;
        }
    }
    @Override
    protected void CModeCommand(boolean on) {
        SdmHandler.gLogger.putt("JanamXG3Reader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, on);
        if (on) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }

    }
    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("JanamXG3Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getName() {
        return BuiltInReader.builtInTypeToName(context, type);
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected void initReader() {
        SdmHandler.gLogger.putt("JanamXG3Reader.initReader\n");
        if (Build.MODEL.contains("XG3")) {
            try {
                initScanner();
                // Set only when initScanner returns without throwing and the service lookup
                // gave a scanner service.
                bReaderPresent = iScanner != null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }

    @Override
    protected void releaseReaderResource() {
        SdmHandler.gLogger.putt("JanamXG3Reader.releaseReaderResource\n");
        // This must follow a successful registration, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        context.unregisterReceiver(m_bcastReceiver);

        if (iScanner != null) {
            try {
                iScanner.aDecodeAPIDeinit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        iScanner = null;
    }

    @Override
    protected void startConstantTriggerScan() {
        SdmHandler.gLogger.putt("JanamXG3Reader.startConstantTriggerScan\n");

        try {
            // Only the trigger mode is set to 2 here; unlike startTriggerScan, no trigger-on call
            // is made. All trigger methods need iScanner to be non-null.
            iScanner.aDecodeSetTriggerMode(2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt("JanamXG3Reader.startTriggerScan\n");

        try {
            // The mode is set to 1 before the trigger is switched on, so the scan starts in that
            // mode.
            iScanner.aDecodeSetTriggerMode(1);
            iScanner.aDecodeSetTriggerOn(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.gLogger.putt("JanamXG3Reader.stopTriggerScan\n");

        try {
            // Only the trigger is turned off; the trigger mode keeps whatever value was last set.
            iScanner.aDecodeSetTriggerOn(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // not supported
    @Override
    protected void setConstantRead(boolean bRead) {
    }
    /**
     * The overrides from here on do nothing or return false, null or 0.
     */
    @Override
    public void setPower(int power) {
    }
    @Override
    protected boolean setRegion(String sRegion) {
        return false;
    }
    @Override
    protected String getFirmwareVersion() {
        return null;
    }
    @Override
    protected int getPower() {
        return 0;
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
    protected int getTriggerScanKeyCode() {
        return 0;
    }
    @Override
    protected void setTriggerScanKeyCode(int iKeyCode) {
    }
    @Override
    protected void setWakeUp(boolean bWakeUp) {
    }
    @Override
    protected void writeEPCTagData(byte[] bPassword, byte[] bEpc) {
    }
}
