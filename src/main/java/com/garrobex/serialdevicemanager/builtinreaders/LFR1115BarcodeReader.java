/*
 * Drives a built-in barcode scanner whose results arrive as "com.milerio.SCAN" broadcasts, while
 * LFR1115ScanUtil powers the scanner and triggers scans. initReader registers the barcode and
 * battery receivers and creates the scan utility in the closed state. A single scan sets iMode to
 * 1 and fires one scan; constant mode sets iMode to 2 and a Timer fires scans repeatedly. The
 * barcode receiver posts decoded text only while iMode is nonzero and closes the scanner after a
 * single-mode result. releaseReaderResource undoes everything initReader set up, so it expects
 * initReader to have run.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import cn.pda.serialport.Tools;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

import java.util.Timer;
import java.util.TimerTask;

public class LFR1115BarcodeReader extends BuiltInReader {

    private Timer scanTimer = null;
    private LFR1115ScanUtil scanUtil;

    // Scan mode:
    // 1 - Single scan
    // 0 - idle
    // 2 - constant scanning
    int iMode = 0;
    /**
     * Last battery percentage received from the system battery broadcast.
     */
    int level;

    LFR1115BarcodeReader(Context context)
    {
        super(context);

        type = 12;
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.TYPE: %s\n", type);

    }

    //----------------------------------------------------------
    protected void CModeCommand(boolean bNewMode)
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, bNewMode);

        if (bNewMode)
            startConstantTriggerScan();
        else
            stopTriggerScan();

        SdmHandler.gLogger.putt("LFR1115BarcodeReader.CModeCommand.end. iMode:%d\n", iMode);
    }
    //----------------------------------------------------------
    protected void checkBatteryLevel()
    {
        return;
    }

    //----------------------------------------------------------
    protected String getFirmwareVersion()
    {
        return null;
    }

    //----------------------------------------------------------
    // Required for interface for built in - but just return 0
    protected int getPower()
    {
        return 0;
    }

    //----------------------------------------------------------
    protected  String getRegion()
    {
        return null;
    }

    //----------------------------------------------------------
    protected  String getName()
    {
        return BuiltInReader.builtInTypeToName(context, type);
    }

    //----------------------------------------------------------
    protected String getTemperature()
    {
        return null;
    }

    //----------------------------------------------------------
    // Required for interface for built in - but just return 0
    protected  int getTriggerScanKeyCode()
    {
        return 0;
    }

    //----------------------------------------------------------
    protected  int getType()
    {
        return type;
    }

   //----------------------------------------------------------
    @Override
    protected void initReader()
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.initReader\n");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milerio.SCAN");
        // Both receivers registered here are unregistered in releaseReaderResource; Android throws
        // if unregisterReceiver is given a receiver that was never registered.
        context.registerReceiver(receiver, filter);

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, ifilter);

        if (scanUtil == null)
        {
            // The scanner is closed straight after creation so it stays idle until a scan is
            // started; readiness is only flagged when the utility is newly created.
            scanUtil = new LFR1115ScanUtil(context);
            scanUtil.close();
            bBuiltItReady = true;
        }
        bReaderPresent = true;

    }

    //----------------------------------------------------------
    protected boolean isReaderPresent()
    {
        return bReaderPresent;
    }

    //----------------------------------------------------------
    protected void releaseReaderResource()
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.releaseReaderResource\n");

        // Unregistering before closing the scanner means no further barcode broadcasts reach
        // postScanData during teardown.
        context.unregisterReceiver(receiver);
        context.unregisterReceiver(batteryReceiver);

        if (scanTimer != null)
        {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (scanUtil != null)
        {
            scanUtil.close();
            scanUtil = null;
        }
    }

    //------------------------------------------------------------------------
    // Battery power Receiver
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Falls back to 0 when the broadcast has no "level" extra, and forwards the value to
            // the device handler each time.
            level = intent.getIntExtra("level", 0);
            SdmHandler.gLogger.putt("LFR1115BarcodeReader batteryReceiver level = %s\n", level);
            SdmSingleton.getInstance().getDeviceHandler().onBatteryLevel("LFR1115 Battery ", level);
        }

    };

    //------------------------------------------------------------------------
    // Barcode Receiver
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            byte[] barocode = intent.getByteArrayExtra("data");

            if (barocode != null)
            {
                // Converts the raw byte payload to text over its full length before any mode
                // check, so idle reads are still logged.
                String code = Tools.arrayToAscii(barocode, barocode.length);

                SdmHandler.gLogger.putt("LFR1115BarcodeReader receiver.[iMode=%d]:%s\n", iMode,code);

                if(iMode > 0)   //single or const scan - notfor idle read
                {
                    postScanData(12, code);
                }
                // End of a single shot: close the scanner
                if (iMode == 1)
                {
                    SdmHandler.gLogger.putt("LFR1115BarcodeReader receiver.killService after SingleMode\n");

                    if (scanUtil != null)
                        scanUtil.close();

                    // Returning to idle makes any later broadcast from the same trigger get
                    // dropped by the iMode check above.
                    iMode = 0;   //back to idle mode.
                }
            }
        }
    };



    //----------------------------------------------------------
    protected void setConstantRead(boolean bNewVal)
    {
        return;
    }

    //----------------------------------------------------------
    public void setPower(int new_power)
    {
        return;
    }

    //----------------------------------------------------------
    protected  void setTriggerScanKeyCode(int new_val)
    {
        return;
    }

    //----------------------------------------------------------
    protected void setWakeUp(boolean bNewVal)
    {
        return;
    }

    //----------------------------------------------------------
    protected  boolean setRegion(String sNewVal)
    {
        return false;
    }

    //----------------------------------------------------------
    //----------------------------------------------------------
    protected void startConstantTriggerScan()
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.startConstantTriggerScan\n");

        // scanTimer doubles as the "constant scan running" marker; it is set only inside the
        // delayed runnable, about 50 ms after this call.
        if (scanTimer == null)
        {
            // Assumes initReader has created scanUtil, since it is used here without a null check.
            scanUtil.init();
            scanUtil.setScanMode(0);
            iMode = 2;

            // A no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    SdmHandler.gLogger.putt("LFR1115BarcodeReader.startConstantTriggerScan.postDelayed.run() [mode: %d]\n", iMode);
                    scanTimer = new Timer();
                    // First scan fires 100 ms after the timer is created and then every 200 ms, so
                    // the first trigger lands roughly 150 ms after this method is called.
                    scanTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The utility can be cleared by releaseReaderResource while the timer
                            // is still running, hence the check on each tick.
                            if (scanUtil != null)
                            {
                                scanUtil.scan();
                            }
                        }
                    }, 100, 200);
                }
            }, 50);
        }
    }

    //----------------------------------------------------------
    // Single scan: starts the scanner and triggers one scan after a short delay
    protected void startTriggerScan()
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.startTriggerScan\n");

            if (scanUtil != null)
            {
                scanUtil.init();
                scanUtil.setScanMode(0);
                // Set before the delayed scan fires so the receiver already treats the resulting
                // barcode as a single shot.
                iMode = 1;
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 50 ms later and, unlike the timer task, uses scanUtil without a
                        // null check.
                        scanUtil.scan();
                   }
                }, 50);
        }
    }

    //----------------------------------------------------------
    protected void stopTriggerScan()
    {
        SdmHandler.gLogger.putt("LFR1115BarcodeReader.stopTriggerScan\n");

        // Cancelling the Timer stops further scans and clears the marker so constant scanning can
        // be started again.
        if (scanTimer != null)
        {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (scanUtil != null)
        {
            scanUtil.close();
        }

        // Any barcode broadcast arriving after this point is only logged, not posted.
        iMode = 0;
    }

    //----------------------------------------------------------
    // Stub as no writing Supported for LFR1115
    protected  void writeEPCTagData(byte[] bEPC, byte[] bData)
    {
    }

}
