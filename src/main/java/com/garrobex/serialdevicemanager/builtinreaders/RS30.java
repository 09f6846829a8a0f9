/*
 * Adapts a barcode service that works through broadcasts to the BuiltInReader interface.
 * initReader registers m_bcastReceiver for the service's actions and obtains a ReaderManager. When
 * the service-connected broadcast arrives, configRS30 activates the reader if needed, logs its
 * type and switches off InputMethod keyboard emulation. Decoded barcodes arrive as PASS_DATA_2_APP
 * broadcasts, which the receiver posts as scan data of type 1. Most control methods only log, and
 * power and the trigger key code are simply stored and returned. releaseReaderResource drops the
 * manager and unregisters the receiver, so it must follow a matching initReader.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoder.ClResult;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class RS30 extends BuiltInReader {

    /**
     * Null until initReader obtains it and again after release; isReaderPresent reports presence
     * straight from this field.
     */
    private ReaderManager readerManager = null;

    RS30(Context ctx) {
        super(ctx);
        // Type code 1 is also the code the receiver passes to postScanData.
        type = 1;

    }

    @Override
    protected void setWakeUp(boolean wake) {
        SdmHandler.gLogger.putt("RS_30. setWakeUp NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void initReader() {
        // The receiver is registered before InitInstance so it can catch the service-connected
        // broadcast, which runs configRS30, if that broadcast comes during or right after
        // initialisation.
        context.registerReceiver(m_bcastReceiver, createIntentFilter());

        readerManager = ReaderManager.InitInstance(context);
        // bReaderPresent is not set here; isReaderPresent checks readerManager directly instead.
        if (readerManager != null) {
            SdmHandler.gLogger.putt("++++++ RS_30 reader manager NOT NULL ++++++\n");
            bBuiltItReady = true;
        } else {
            SdmHandler.gLogger.putt("++++++ RS_30 reader manager NULL ++++++\n");
        }
    }

    @Override
    protected void releaseReaderResource() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so this must be paired with a prior initReader and called only once for it.
        readerManager = null;
        context.unregisterReceiver(m_bcastReceiver);
    }

    @Override
    protected void checkBatteryLevel() {
        SdmHandler.gLogger.putt("RS_30. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected boolean isReaderPresent() {
        // True from a successful initReader until releaseReaderResource.
        return readerManager != null;
    }

    @Override
    protected void writeEPCTagData(byte[] dataBuffer, byte[] newEPCData) {
        SdmHandler.gLogger.putt("RS_30. writeEPCTagData NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void CModeCommand(boolean bStart) {
        SdmHandler.gLogger.putt("RS_30. CModeCommand NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected int getPower() {
        SdmHandler.gLogger.putt(" RS_30  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        // Returns the value stored by setPower; the scanner is not queried.
        return power;
    }

    @Override
    protected String getName() {
        return builtInTypeToName(context, type);
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    public void setPower(int power) {
        // Stored only so that getPower can return it; nothing is sent to the scanner.
        this.power = power;
        SdmHandler.gLogger.putt(" RS_30  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected int getTriggerScanKeyCode() {
        // The key code is only stored and returned; nothing in this class reads it to trigger a
        // scan.
        return triggerScanKeyCode;
    }

    @Override
    protected void setTriggerScanKeyCode(int keyCode) {
        triggerScanKeyCode = keyCode;
    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt(" RS_30  startTriggerScan NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void startConstantTriggerScan() {
        SdmHandler.gLogger.putt(" RS_30  startConstantTriggerScan NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.gLogger.putt(" RS_30  stopTriggerScan NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void setConstantRead(boolean read) {
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected String getTemperature() {
        return null;
    }

    @Override
    protected String getRegion() {
        return null;
    }

    @Override
    protected boolean setRegion(String region) {
        // Returns false because no region is applied.
        return false;
    }

    /**
     * Lists every action the receiver handles; an action left out here never reaches onReceive.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        intentFilter.addAction("android.intent.action.FUNC_BUTTON");
        intentFilter.addAction("android.intent.action.FUNC_RELEASE_BUTTON");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.GET_DATA");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.enable_2D_Reader");

        return intentFilter;
    }

    /**
     * Runs each time the service reports it is connected. Each of its three steps has its own try
     * block, so an exception in one is logged and the next still runs.
     */
    private void configRS30() {
        // Stays false if the manager is null or GetActive throws, so in those cases SetActive is
        // attempted.
        boolean active = false;
        try {
            if (readerManager != null) {
                active = readerManager.GetActive();
                SdmHandler.gLogger.putt("++++++ RS_30 reader get active ++++++\n");
            }
        } catch (Exception e) {
            SdmHandler.gLogger.putt("++++++ RS_30 Exception GetActive++++++\n");
            e.printStackTrace();
        }

        if (!active) {
            SdmHandler.gLogger.putt("++++++ RS_30 reader doesnot active ++++++\n");

            try {
                if (readerManager != null) {
                    // Results other than S_ERR and S_OK are not logged.
                    ClResult result = readerManager.SetActive(true);
                    if (result == ClResult.S_ERR) {
                        SdmHandler.gLogger.putt("++++++ RS_30 reader set active S_ERR ++++++\n");
                    } else if (result == ClResult.S_OK) {
                        SdmHandler.gLogger.putt("++++++ RS_30 reader set active S_OK ++++++\n");
                    }
                }
            } catch (Exception e) {
                SdmHandler.gLogger.putt("++++++ RS_30 Exception SetActive++++++\n");
                e.printStackTrace();
            }
        } else {
            SdmHandler.gLogger.putt("++++++ RS_30 reader is active ++++++\n");
        }

        try {
            if (readerManager != null) {
                // Only four reader types are logged; any other type passes without a log line.
                BcReaderType readerType = readerManager.GetReaderType();
                if (readerType == BcReaderType.CL_1D_SM1) {
                    SdmHandler.gLogger.putt("++++++ RS_30 reader readerType CL_1D_SM1++++++\n");
                } else if (readerType == BcReaderType.Moto_1D_SE955) {
                    SdmHandler.gLogger.putt("++++++ RS_30 reader readerType Moto_1D_SE955++++++\n");
                } else if (readerType == BcReaderType.Moto_1D_SE965) {
                    SdmHandler.gLogger.putt("++++++ RS_30 reader readerType Moto_1D_SE965++++++\n");
                } else if (readerType == BcReaderType.Moto_2D_4500) {
                    SdmHandler.gLogger.putt("++++++ RS_30 reader readerType Moto_2D_4500++++++\n");
                }


            }
        } catch (Exception e) {
            SdmHandler.gLogger.putt("++++++ RS_30 Exception GetReaderType++++++\n");
            e.printStackTrace();
        }

        try {
            SdmHandler.gLogger.putt("++++++ RS_30 ReaderConfiguration ++++++\n");
            if (readerManager != null) {
                // The current output settings are read into this object, and only
                // enableKeyboardEmulation is changed before they are written back with
                // Set_ReaderOutputConfiguration.
                ReaderOutputConfiguration settings = new ReaderOutputConfiguration();
                ClResult getOutputConfigResult = readerManager.Get_ReaderOutputConfiguration(settings);
                if (getOutputConfigResult == ClResult.S_ERR) {
                    SdmHandler.gLogger.putt("++++++ RS_30 reader getOutputConfigResult S_ERR ++++++\n");
                } else if (getOutputConfigResult == ClResult.S_OK) {
                    SdmHandler.gLogger.putt("++++++ RS_30 readergetOutputConfigResult S_OK ++++++\n");

                    // Only the InputMethod setting is switched to None; any other emulation value
                    // is left as it was.
                    KeyboardEmulationType InputMethod = KeyboardEmulationType.InputMethod;
                    KeyboardEmulationType enable = settings.enableKeyboardEmulation;
                    if (InputMethod == enable || InputMethod == enable) {
                        showToast("Disabling Keyboard Emulation", null);
                        SdmHandler.gLogger.putt("++++++ RS_30 reader Enable_State.TRUE == settings.enableKeyboardEmulation ++++++\n");
                        settings.enableKeyboardEmulation = KeyboardEmulationType.None;
                        ClResult outputConfigResult = readerManager.Set_ReaderOutputConfiguration(settings);
                        if (outputConfigResult == ClResult.S_ERR) {
                            SdmHandler.gLogger.putt("++++++ RS_30 reader outputConfigResult S_ERR ++++++\n");
                        } else if (outputConfigResult == ClResult.S_OK) {
                            SdmHandler.gLogger.putt("++++++ RS_30 reader outputConfigResult S_OK ++++++\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            SdmHandler.gLogger.putt("++++++ Exception settings++++++\n");
            e.printStackTrace();
        }
    }


    /**
     * Registered by initReader; registerReceiver without a handler delivers to the app's main
     * thread, so configRS30 and postScanData run there.
     */
    BroadcastReceiver m_bcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SdmHandler.gLogger.putt("RS30. Broadcast message: %s\n", action);

            // Apart from PASS_DATA_2_APP and SERVICE_CONNECTED, each action is only logged.
            if (action.equals("com.cipherlab.barcodebaseapi.enable_2D_Reader")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_ENABLE_2D_READER #####\n");
            } else if (action.equals("android.intent.action.FUNC_BUTTON")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_FUNC_BUTTON #####\n");
            } else if (action.equals("android.intent.action.FUNC_RELEASE_BUTTON")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_FUNC_RELEASE_BUTTON #####\n");
            } else if (action.equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_PASS_TO_APP #####\n");

                // Only this action carries decoded data; a missing Decoder_Data extra is skipped,
                // but an empty string is still posted.
                String data = intent.getStringExtra("Decoder_Data");
                if (data != null) {
                    SdmHandler.gLogger.putt("######## GeneralString.Intent_PASS_TO_APP DATA : %s\n", data);
                    postScanData(1, data);
                }
            } else if (action.equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_READERSERVICE_CONNECTED #####\n");

                // Configuration waits for this broadcast instead of running in initReader, and it
                // runs again each time the broadcast is received.
                configRS30();
            } else if (action.equals("com.cipherlab.barcodebaseapi.GET_DATA")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_RECEIVE_DATA #####\n");
            } else if (action.equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                SdmHandler.gLogger.putt("######## GeneralString.Intent_SOFTTRIGGER_DATA #####\n");
            }
        }
    };




}
