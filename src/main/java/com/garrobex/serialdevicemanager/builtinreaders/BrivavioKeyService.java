/*
 * Android service that owns the hardware scan-key hook and the barcode engine and turns their
 * callbacks into local broadcasts. onCreate obtains the key service, builds the key callback and
 * registers it for a list of key codes, then opens and enables the scanner and attaches the decode
 * callback, each step in its own try so that one failure does not skip the rest. Key-downs are
 * broadcast as ACTION_KEY_DOWN with an int "key" extra, and decoded barcodes as ACTION with a
 * String "code" extra. A bound client reaches the instance through BrivavioKeyBinder and triggers
 * scans with SendCommandScan; onDestroy detaches both callbacks.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.loggerlib.Logger;
import com.brivavio.scankey.IKeyEventCallback;
import com.brivavio.scankey.ScanKeyService;
import com.brivavio.scanner.DecodeInfo;
import com.brivavio.scanner.DecodeInfoCallBack;
import com.brivavio.scanner.Scanner;
import com.brivavio.scanner.ScannerFactory;

public class BrivavioKeyService extends Service {
    BrivavioKeyBinder binder = new BrivavioKeyBinder();
    /**
     * Local broadcast actions; BRIVAVIOScanner's receiver filters on these exact strings.
     */
    public static final String ACTION = "brivavio.android.scanner.code_sdm";
    public static final String ACTION_KEY_DOWN = "brivavio.android.scanner.key_down";
    /**
     * Starts as a private logger and is replaced by BRIVAVIOScanner through setLogger after binding.
     */
    Logger gLogger = new Logger();

    /**
     * Built in onCreate and stays null if building it throws; the same instance is used for both
     * registering and unregistering.
     */
    IKeyEventCallback.Stub callBack= null;
    private ScanKeyService scankey = null;
    /**
     * Null until onCreate reaches ScannerFactory; SendCommandScan checks for that.
     */
    private Scanner scanner;

    public BrivavioKeyService(){}

    void  SendCommandScan(){
        if(gLogger != null) gLogger.putt("BrivavioKeyService.SendCommandScan\n");
        // startScan only starts a read; the barcode returns asynchronously through codeCallBack as
        // an ACTION broadcast.
        if(scanner != null) scanner.startScan();
        else if(gLogger != null) gLogger.putt("BrivavioKeyService.SendCommandScan. Scanner is NULL\n");
    }

    void  SetupScanKeyService(int userCaseKey, int codeType){
        if(gLogger != null) gLogger.putt("BrivavioKeyService.SetupScanKeyService\n");
        if(scankey != null) {
            // Unregistering first replaces the earlier registration, so the callback ends up
            // registered with the key list "250,59" instead of the one from onCreate.
            scankey.unregisterCallback(callBack);
            scankey.registerCallback(callBack, "250,59");
        }
    }

    public class BrivavioKeyBinder extends Binder{
        /**
         * Returns the service object itself, so the client calls its package-level methods
         * directly; a local Binder like this works only within the same process.
         */
        BrivavioKeyService getService(){
            if(gLogger != null) gLogger.putt("BrivavioKeyService.BrivavioKeyBinder.getService\n");
            return BrivavioKeyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(gLogger != null) gLogger.putt("BrivavioKeyService.onBind\n");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (gLogger != null) gLogger.putt("BrivavioKeyService.onCreate\n");
        try {
            // If getInstance throws, scankey stays null and the registration step below is
            // skipped.
            scankey = ScanKeyService.getInstance();
        }
        catch (Exception ex) {
            if(gLogger != null) gLogger.putt("BrivavioKeyService.onCreate.ScanKeyService.getInstance.Exception: %s\n", String.valueOf(ex.getMessage()));
        }
        try {
            callBack = new IKeyEventCallback.Stub() {
                @Override
                public void onKeyDown(int keyCode) {
                    if(gLogger != null) {
                        gLogger.putt("BrivavioKeyService.IKeyEventCallback.onKeyDown. Key: %d\n", keyCode);
                        gLogger.putt("BrivavioKeyService.IKeyEventCallback.onKeyDown. send broadcast\n");
                    }
                    // Posted on the app-local LocalBroadcastManager, where BRIVAVIOScanner's
                    // receiver picks it up.
                    Intent i= new Intent(ACTION_KEY_DOWN);
                    i.putExtra("key", keyCode);
                    LocalBroadcastManager.getInstance(BrivavioKeyService.this).sendBroadcast(i);
                }

                @Override
                public void onKeyUp(int keyCode) {
                    if(gLogger != null) gLogger.putt("BrivavioKeyService.IKeyEventCallback.onKeyUp. Key: %d\n", keyCode);
                }
            };
        } catch (Exception ex) {
            if(gLogger != null) gLogger.putt("BrivavioKeyService.onCreate.IKeyEventCallback.Exception: %s\n", String.valueOf(ex.getMessage()));
        }
        try {
            if (scankey != null) {
            // key codes reported to the callback; 250 is the scan key
            scankey.registerCallback(callBack, "250,252,2,3,4,5,6,7,8,9,10,11,59,60,61,62,63,64,65,66,67,68,14,28");

            }
        }
        catch (Exception ex) {
            if(gLogger != null) gLogger.putt("BrivavioKeyService.onCreate.scankey.registerCallback.Exception: %s\n", String.valueOf(ex.getMessage()));
        }

        try {
            scanner = ScannerFactory.getScanner(BrivavioKeyService.this);
            boolean isOpen = scanner.open();
            if(gLogger != null) gLogger.putt("BrivavioKeyService.scanner.open(): %B\n", isOpen);
            // The decode callback is attached only after open and enable; if either throws, it is
            // never attached and no barcodes are broadcast.
            scanner.enable();
            //register a callback
            scanner.setDecodeInfoCallBack(codeCallBack);
        } catch (Exception ex) {
            if(gLogger != null) gLogger.putt("BrivavioKeyService.onCreate.Exception: %s\n", String.valueOf(ex.getMessage()));
        }
    }

    private DecodeInfoCallBack codeCallBack = new DecodeInfoCallBack() {
        @Override
        public void onDecodeComplete(DecodeInfo info) {
            //accept the result
            if(gLogger != null) gLogger.putt("BrivavioKeyService.DecodeInfoCallBack.onDecodeComplete: %s\n", info.barcode);
            Intent i = new Intent(ACTION);
            i.putExtra("code", info.barcode);
            LocalBroadcastManager.getInstance(BrivavioKeyService.this).sendBroadcast(i);
        }
    };

    @Override
    public void onDestroy() {
        if(scanner != null) {
            // Detaching the callback before disable and close keeps a late decode from
            // broadcasting during teardown.
            scanner.setDecodeInfoCallBack(null);
            scanner.disable();
            scanner.close();
        }
        if(scankey != null) scankey.unregisterCallback(callBack);
        super.onDestroy();
    }

    public void setLogger( Logger l) {
        // Replaces the logger for all later log calls; the null checks throughout guard against
        // null being passed here.
        gLogger = l;
    }

}
