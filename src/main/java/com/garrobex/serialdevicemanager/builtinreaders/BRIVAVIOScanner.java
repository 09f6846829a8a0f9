/*
 * Adapts a built-in barcode scanner to the BuiltInReader interface by starting and binding
 * BrivavioKeyService and listening to its local broadcasts. initReader starts the service, binds
 * it and registers the receiver, while the binder itself arrives later in onServiceConnected;
 * releaseReaderResource undoes all three. Decoded barcodes come back as broadcasts and go to
 * postScanData, and key presses can be re-sent as a wake-up broadcast once setWakeUp has enabled
 * it. Continuous mode is a Timer that asks the service for a scan every 3500 ms and is restarted
 * after each decoded code. Region, temperature, firmware, battery and tag-writing calls are stubs.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.Timer;
import java.util.TimerTask;

// TO DO. IMPLEMENT BATTERY LEVEL
public class BRIVAVIOScanner extends BuiltInReader {
    /**
     * Set only once the bound service connects and cleared on release; startTriggerScan checks it
     * for null because binding completes asynchronously after initReader.
     */
    BrivavioKeyService mBrivavioKeyServiceBinder;
    private Intent serviceIntent;
    /**
     * Set by setWakeUp; when true, a key-down with code 250 triggers the wake-up broadcast.
     */
    boolean isWakeUpEnable;
    /**
     * Non-null exactly while continuous mode runs: both fields are created together in
     * startCModeTimer and cleared together in stopCModeTimer, and the receiver uses taskCMode as
     * the "continuous mode on" flag.
     */
    TimerTask taskCMode = null;
    Timer timerCMode = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SdmHandler.gLogger.putt("BRIVAVIOScanner:onServiceConnected !!!!\n");
            mBrivavioKeyServiceBinder = ((BrivavioKeyService.BrivavioKeyBinder) iBinder).getService();
            mBrivavioKeyServiceBinder.setLogger( SdmHandler.gLogger);
            // The reader is marked ready only once the binder is in hand, so scan commands issued
            // before this point find a null binder.
            bBuiltItReady = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            SdmHandler.gLogger.putt("BRIVAVIOScanner:onServiceDisconnected\n");
        }
    };

    /**
     * Receives the local broadcasts sent by BrivavioKeyService: decoded barcodes and hardware key
     * presses.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            SdmHandler.gLogger.putt("BRIVAVIOScanner:BroadcastReceiver. Action: %s\n", action);
            if (action.equals(BrivavioKeyService.ACTION)) {
                String code = arg1.getStringExtra("code");
                postScanData(5, code);
                // In continuous mode, restarting the timer resets its schedule, so the next scan
                // is requested 50 ms after this code arrives instead of at the old 3500 ms period
                // point.
                if(taskCMode != null) startCModeTimer();
            }
            if (action.equals(BrivavioKeyService.ACTION_KEY_DOWN)) {
                int key = arg1.getIntExtra("key", -1);
                SdmHandler.gLogger.putt("BRIVAVIOScanner:ACTION_KEY_DOWN %d\n", key);
                // Both operands are evaluated; the wake-up broadcast goes out only when
                // setWakeUp(true) was called and the key code is 250.
                if(isWakeUpEnable & key == 250){
                    SdmHandler.gLogger.putt("BRIVAVIOScanner:send wake up local broadcast\n");
                    // Sent on the same LocalBroadcastManager, so only receivers registered locally
                    // for this action see it.
                    Intent intent = new Intent("BrivavioKeyService.wake up");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);                }
            }
        }
    };

    BRIVAVIOScanner(Context context){
        super(context);
        type = 5;
    }

    @Override
    protected void CModeCommand(boolean enable) {
        SdmHandler.gLogger.putt("BRIVAVIOScanner CModeCommand: %B\n", enable);
        // startCModeTimer stops any running timer first, so repeated enable calls never leave two
        // timers running.
        if (enable) startCModeTimer();
        else stopCModeTimer();
    };

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("BRIVAVIOScanner. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected String getName() {
        return builtInTypeToName(context, type);
    }

    @Override
    protected int getPower() {
        SdmHandler.gLogger.putt(" BRIVAVIOScanner  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        // Returns the last value stored by setPower; nothing is read from the hardware.
        return power;
    }

    @Override
    protected String getRegion() {
        return null;
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected int getTriggerScanKeyCode() {
        return triggerScanKeyCode;
    }

    @Override
    protected String getTemperature() {return null;}

    @Override
    protected void initReader() {
        // Detection is by model name only: on a device whose Build.MODEL lacks the substring, the
        // reader is marked absent and no service, binding or receiver is set up.
        if ( android.os.Build.MODEL.contains("PDT-90P")) {
            bReaderPresent = true;
            SdmHandler.gLogger.putt("##########BRIVAVIOScanner.initReader.Start BrivavioKeyService##########\n");
            try {
                serviceIntent = new Intent(context, BrivavioKeyService.class);
                // Starting the service before binding keeps it alive after unbinding until
                // stopService runs in releaseReaderResource; a failure here is logged and binding
                // is still attempted.
                context.startService(serviceIntent);
            } catch (Exception e) {
                SdmHandler.gLogger.putt("BRIVAVIOScanner.initReader.Start BrivavioKeyService. Exception: %s\n", String.valueOf(e.getMessage()));
            }

            try {
                // BIND_AUTO_CREATE creates the service even if startService failed; the binder is
                // delivered later to mConnection.onServiceConnected.
                context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                android.util.Log.d("ScanServiceSettings", "BRIVAVIOScanner.bindBrivavioKeyService. SecurityException. " + e.getMessage());
                SdmHandler.gLogger.putt("BRIVAVIOScanner.bindBrivavioKeyService. SecurityException: %s\n", String.valueOf(e.getMessage()));
            }

            //register receiver
            IntentFilter filter = new IntentFilter(BrivavioKeyService.ACTION);
            filter.addAction(BrivavioKeyService.ACTION_KEY_DOWN);
            // Registered on the local manager, matching the LocalBroadcastManager sends in
            // BrivavioKeyService.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
        else {
            bReaderPresent = false;
            SdmHandler.gLogger.putt("BRIVAVIOScanner  NOT FOUND\n");
        }
    }

    @Override
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }

    @Override
    protected boolean setRegion(String region) {
        return  false;
    }

    @Override
    protected void releaseReaderResource() {
        if (android.os.Build.MODEL.contains("PDT-90P")) {
            // The timer is stopped first so no scan request reaches the service while it is being
            // unbound and stopped.
            stopCModeTimer();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // it is caught and logged so that stopService still runs.
                context.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                SdmHandler.gLogger.putt("BRIVAVIOScanner.releaseReaderResource. unbindService: %s\n", e.getMessage());
            }
            mBrivavioKeyServiceBinder = null;
            // With the binding gone, stopService ends the started service, whose onDestroy closes
            // the scanner.
            context.stopService(serviceIntent);
        }
    }

    @Override
    protected void setConstantRead(boolean mode) {
        // Only logs; continuous reading is driven through startConstantTriggerScan instead.
        SdmHandler.gLogger.putt("BRIVAVIOScanner setConstantRead: %B\n", mode);
    }

    @Override
    public void setPower(int power) {
        this.power = power;
        SdmHandler.gLogger.putt(" BRIVAVIOScanner  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void setTriggerScanKeyCode(int TriggerScanKeyCode) {
        this.triggerScanKeyCode = TriggerScanKeyCode;
    }

    @Override
    protected void setWakeUp(boolean pressure) {
        SdmHandler.gLogger.putt("BRIVAVIOScanner  setWakeUp %b\n", pressure);
        isWakeUpEnable = pressure;
    }

    void startCModeTimer(){
        stopCModeTimer();
        SdmHandler.gLogger.putt("BRIVAVIOScanner.startCModeTimer\n");
        taskCMode = new TimerTask() {
            @Override
            public void run() {
                SdmHandler.gLogger.putt("BRIVAVIOScanner.startCModeTimer.run()\n");
                startTriggerScan();
            }
        };
        timerCMode = new Timer();
        // The first scan request comes after 50 ms, then one every 3500 ms on the Timer's
        // background thread; each run goes through startTriggerScan and its null-binder check.
        timerCMode.schedule(taskCMode, 50, 3500);
    }

    @Override
    protected void startConstantTriggerScan() {
        SdmHandler.gLogger.putt("BRIVAVIOScanner  startConstantTriggerScan\n");
        CModeCommand(true);
    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt("BRIVAVIOScanner  startTriggerScan\n");
        if (mBrivavioKeyServiceBinder != null) mBrivavioKeyServiceBinder.SendCommandScan();
        else SdmHandler.gLogger.putt("BRIVAVIOScanner. mBrivavioKeyServiceBinder == null !!!\n");
    }

    void stopCModeTimer(){
        SdmHandler.gLogger.putt("BRIVAVIOScanner.stopCModeTimer\n");
        // The guard makes a call with no timer running, as releaseReaderResource and
        // startCModeTimer may make, do nothing but log.
        if( taskCMode!= null){
            taskCMode.cancel();
            timerCMode.cancel();
            taskCMode= null;
            timerCMode= null;
        }
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.gLogger.putt(" BRIVAVIOScanner  stopTriggerScan\n");
        // This only ends continuous mode; a single scan already sent to the service is not
        // cancelled here.
        CModeCommand(false);
    }

    @Override
    protected void writeEPCTagData(byte[] Password, byte[] epc) {
        SdmHandler.gLogger.putt(" BRIVAVIOScanner  writeEPCTagData NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

}
