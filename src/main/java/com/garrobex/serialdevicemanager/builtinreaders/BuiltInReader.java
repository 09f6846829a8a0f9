/*
 * Defines the shared base for device-integrated readers: integer type codes, model-name
 * substrings, the abstract operations each concrete reader supplies, and state flags that
 * BuiltInReaderManager reads and writes directly. Subclasses implement hardware access through the
 * abstract methods, and the manager drives them through these methods and flags. formatEPCData
 * turns a raw scan into the saved output format, and postScanData hands a result to the
 * CallbacksSender singleton. showAlert and showToast send messages to the DeviceHandler of the
 * SdmSingleton when one exists. builtInTypeToName turns a type code into a localized display name.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garrobex.scanners.RfidScanner;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

public abstract class BuiltInReader {
    /**
     * Type codes run from 1 to 18 without gaps, and BuiltInReaderManager keeps each reader in list
     * slot code minus one, e.g. BUILTIN_XG200 (13) in slot 12, so a new code needs a matching slot
     * there. BUILTIN_NONE (0) is the initial value of the type field and equals the fallback of
     * the manager's getBuiltInReaderType.
     */
    public final static int BUILTIN_NONE = 0;
    public final static int BUILTIN_RS30 = 1;
    public final static int BUILTIN_T41 = 2;
    public final static int BUILTIN_XC1003 = 3;
    public final static int BUILTIN_ALIEN = 4;
    public final static int BUILTIN_BRIVAVIO = 5;
    public final static int BUILTIN_A9UHF = 6;
    public final static int BUILTIN_TC75 = 7;
    public final static int BUILTIN_XG3 = 8;
    public final static int BUILTIN_LF_R1102 = 9;
    public final static int BUILTIN_LF_R1102_BARCODE = 10;
    public final static int BUILTIN_LF_R1115 = 11;
    public final static int BUILTIN_LF_R1115_BARCODE = 12;
    public final static int BUILTIN_XG200 = 13;
    public final static int BUILTIN_C5100 = 14;
    public final static int BUILTIN_C5100_BARCODE = 15;
    public final static int BUILTIN_NB801 = 16;
    public final static int BUILTIN_NB801_BARCODE = 17;
    public final static int BUILTIN_ALLEGRO3 = 18;

    /**
     * BuiltInReaderManager searches Build.MODEL for these substrings with String.contains, so any
     * model string that merely contains one of them matches.
     */
    public final static String BUILTIN_RS30_NAME = "CipherLab RS30";
    public final static String BUILTIN_T41_NAME = "Juno_T41";
    public final static String BUILTIN_XC1003_NAME = "XC1003";
    public final static String BUILTIN_ALIEN_NAME = "H450";
    public final static String BUILTIN_BRIVAVIO_NAME = "PDT-90P";
    /**
     * Same model string as BUILTIN_BRIVAVIO_NAME: one PDT-90P device creates both the BRIVAVIO and the
     * A9UHF reader.
     */
    public final static String BUILTIN_A9UHF_NAME = "PDT-90P";
    public final static String BUILTIN_TC75_NAME = "TC75";
    public final static String BUILTIN_XG3_NAME = "XG3";
    public final static String BUILTIN_R1102_NAME = "SG7100";
    public final static String BUILTIN_R1115_NAME = "SG8108";
    public final static String BUILTIN_XG200_NAME = "XG200";
    public final static String BUILTIN_C5100_NAME = "C5100";
    public final static String BUILTIN_NB801_NAME = "ax6753_66_sh_n";
    public final static String BUILTIN_ALLEGRO3_NAME = "AG3";

    /**
     * BuiltInReaderManager calls these hooks on the reader it resolves from its active-index table
     * and returns the getters' results to its callers unchanged.
     */
    protected abstract int getType();
    public abstract void setPower(int power);
    protected abstract int getPower();
    protected abstract void initReader();
    protected abstract void releaseReaderResource();
    protected abstract void writeEPCTagData(byte[] lockPass, byte[] epcData);
    protected abstract void startTriggerScan();
    protected abstract void startConstantTriggerScan();
    protected abstract void stopTriggerScan();
    protected abstract void setWakeUp(boolean bEnable);
    protected abstract void setConstantRead(boolean enable);
    protected abstract void CModeCommand(boolean enable);
    protected abstract String getTemperature();
    protected abstract void checkBatteryLevel();
    protected abstract int getTriggerScanKeyCode();
    protected abstract void setTriggerScanKeyCode(int keyCode);
    protected abstract String getFirmwareVersion();
    protected abstract String getRegion();
    protected abstract boolean setRegion(String region);
    protected abstract boolean isReaderPresent();

    protected abstract String getName();

    /**
     * Used by formatEPCData for resource and shared-preference lookups.
     */
    protected Context context;

    /**
     * Inventory-in-progress flag: BuiltInReaderManager writes it in setProcInvetory and reads it
     * in getProcInvetory without calling the reader.
     */
    protected boolean bProcInvetory;
    /**
     * The manager stores the requested value here before calling setConstantRead or CModeCommand,
     * so getConstantRead reports the request, not a state read back from hardware.
     */
    protected boolean bConstantRead;
    /**
     * False from construction; the manager reports it in isBuiltInReady and resets it to false in
     * releaseResource after releasing the reader.
     */
    protected boolean bBuiltItReady;
    protected int triggerScanKeyCode;
    boolean bReaderPresent = false;

    /**
     * Subclass constructors overwrite this with their own code, and the manager's releaseResource
     * logs the field directly rather than calling getType.
     */
    protected int type = BUILTIN_NONE;
    protected int power;


    /**
     * All three flags start false whatever the hardware is; power, triggerScanKeyCode and type
     * keep their field defaults until a subclass sets them.
     */
    public BuiltInReader(Context context) {
        this.context = context;
        this.bProcInvetory = false;
        this.bConstantRead = false;
        this.bBuiltItReady = false;
    }


    /**
     * Reads the output format from the default shared preferences under built_in_pref_epc_post,
     * falling back to the R.string.hex_sdm resource when nothing is saved. The byte order always
     * comes from the scanner_byte_order_default resource, never from preferences. Both go to
     * RfidScanner.formatEPC_TID_CSNData, whose result is logged and returned.
     */
    protected String formatEPCData(String scannedData){
        String dataFormatToUse;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String defaultFormat = context.getString(R.string.hex_sdm);
        String SAVED_DATA_FORMAT = sharedPreferences.getString("built_in_pref_epc_post", defaultFormat);
        dataFormatToUse = SAVED_DATA_FORMAT;

        String byteOrder = context.getString(R.string.scanner_byte_order_default);
        gLogger.putt("BuiltInReader formatEPCData.format[%s] byteOrder=%s  \n", dataFormatToUse,  byteOrder);
        String formattedScan = RfidScanner.formatEPC_TID_CSNData(scannedData,
                                                                dataFormatToUse, byteOrder);

        gLogger.putt("BuiltInReader formattedScan.[%s]\n",  formattedScan);
        return formattedScan;
    }

    /**
     * Takes the type code as a parameter instead of reading the type field, so the caller chooses
     * the code the data is reported under; delivery goes through the CallbacksSender singleton.
     */
    protected void postScanData(int readerType, String scanData) {
        gLogger.putt("BuiltInReader.postScanData[Type: %d]: %s\n", readerType, scanData);
        CallbacksSender.getInstance().onBuiltInReaderData(readerType, scanData);
    }

    /**
     * Does nothing when SdmSingleton has no handler or that handler has no DeviceHandler;
     * otherwise DeviceHandler.showDialog displays the message.
     */
    public void showAlert(String message, Context c) {
        SdmHandler sdmHandler = SdmSingleton.getInstance();
        if (sdmHandler != null) {
            DeviceHandler deviceHandler = sdmHandler.getDeviceHandler();
            if (deviceHandler != null) {
                deviceHandler.showDialog(message);
            }
        }
    }

    /**
     * Same null guards as showAlert, with message and title passed on to DeviceHandler.showToast.
     */
    public void showToast(String message, String title) {
        SdmHandler sdmHandler = SdmSingleton.getInstance();
        if (sdmHandler != null) {
            DeviceHandler deviceHandler = sdmHandler.getDeviceHandler();
            if (deviceHandler != null) {
                deviceHandler.showToast(message, title);
            }
        }
    }

    /**
     * Static form of the manager's getStringRepresentation that needs only a Context. BUILTIN_NONE
     * and any code outside 1 to 18 fall to the default branch, so a code of 19 returns the empty
     * string.
     */
    public static String builtInTypeToName(Context context, int type) {
        String typeName = "";
        switch (type) {
            case BuiltInReader.BUILTIN_RS30 :
                typeName = context.getResources().getString(R.string.rs30_sdm);
                break;
            case BuiltInReader.BUILTIN_T41 :
                typeName = context.getResources().getString(R.string.t41_rfid_sdm);
                break;
            case BuiltInReader.BUILTIN_XC1003:
                typeName = context.getResources().getString(R.string.invengo_xc_1003_sdm);
                break;
            case BuiltInReader.BUILTIN_ALIEN:
                typeName = context.getResources().getString(R.string.alien_alr_h450_sdm);
                break;
            case BuiltInReader.BUILTIN_BRIVAVIO :
                typeName = context.getResources().getString(R.string.brivavio_sdm);
                break;
            case BuiltInReader.BUILTIN_A9UHF :
                typeName = context.getResources().getString(R.string.a9_uhf_sdm);
                break;
            case BuiltInReader.BUILTIN_TC75 :
                typeName = context.getResources().getString(R.string.tc75_sdm);
                break;
            case BuiltInReader.BUILTIN_XG3 :
                typeName = context.getResources().getString(R.string.xg3_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1102 :
                typeName = context.getResources().getString(R.string.r1102_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1102_BARCODE :
                typeName = context.getResources().getString(R.string.r1102_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1115 :
                typeName = context.getResources().getString(R.string.r1115_tablet_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1115_BARCODE :
                typeName = context.getResources().getString(R.string.r1115_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_XG200 :
                typeName = context.getResources().getString(R.string.xg200_sdm);
                break;
            case BuiltInReader.BUILTIN_C5100 :
                typeName = context.getResources().getString(R.string.c5100_sdm);
                break;
            case BuiltInReader.BUILTIN_C5100_BARCODE :
                typeName = context.getResources().getString(R.string.c5100_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_NB801 :
                typeName = context.getResources().getString(R.string.nb801_tablet_sdm);
                break;
            case BuiltInReader.BUILTIN_NB801_BARCODE :
                typeName = context.getResources().getString(R.string.nb801_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_ALLEGRO3 :
                typeName = context.getResources().getString(R.string.allegro3_sdm);
                break;
            default:
                break;
        }
        return typeName;
    }
}
