/*
 * Drives a built-in UHF RFID pistol reader through the vendor UHFLongerManager singleton, which
 * initReader obtains and closeUHF releases. Tags are read either once per trigger
 * (startTriggerScan) or continuously by a background InventoryThread that polls inventoryRealTime
 * while mInventoryStart stays true. Every EPC string found goes through postScanData, which
 * applies the preference-driven reshaping before handing it to the base class. Output power is
 * clamped to 0..30 and only pushed to the hardware when it differs from the last value the manager
 * accepted. Most other reader-interface methods are no-op stubs that return null, 0 or false.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.handheld.UHFLonger.UHFLongerManager;
import com.garrobex.scanners.Constants;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.List;

public class LFR1102PistolReader extends BuiltInReader {

    /**
     * Null until initReader or getmanager succeeds, and reset to null by closeUHF; every hardware
     * call below checks it first.
     */
    private UHFLongerManager manager = null;
    /**
     * Last power level the hardware confirmed. It starts at -100, outside the 0..30 range setPower
     * can produce, so the first setPower call never takes the early return.
     */
    int  iCurrentPower  = -100;

    LFR1102PistolReader(Context context)
    {
        super(context);

        type = 9;
        SdmHandler.gLogger.putt("LFR1102PistolReader.TYPE: %s\n", type);

        try
        {
            System.loadLibrary("ModuleAPIJni");
        }
        catch (UnsatisfiedLinkError e)
        {
            if(SdmHandler.gLogger != null)
                SdmHandler.gLogger.putt("LFR1102PistolReader.UnsatisfiedLinkError: %s\n", e.getMessage());
        }
    }

    /**
     * Returns the input unchanged unless "is_post_certain_epc_length" is on and
     * "pref_epc_data_length" holds a nonzero number. Otherwise keeps only the tail, e.g.
     * "E2801234" with length 4 gives "1234". Input no longer than the length, or an unparsable
     * length, is returned as is.
     */
    private String setEPCSizeFromEnd(String read_data) {
        String result = read_data;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean  useValue  = prefs.getBoolean("is_post_certain_epc_length", false);
        if( !useValue)
            return result;

        String epcLength = prefs.getString("pref_epc_data_length", "0");

        SdmHandler.gLogger.putt("LFR1102PistolReader.tagDataModification epcLength =%s\n", epcLength);

        if( !epcLength.equals("0"))
        {
            int newLen = -1;
            try
            {
                newLen = Integer.parseInt(epcLength);
            }
            catch (NumberFormatException e)
            {
                SdmHandler.gLogger.putt("LFR1102PistolReader.setEPCSizeFromEnd can't parse value\n");
                return result;
            }
            if (read_data != null && newLen != -1 && read_data.length() > newLen)
            {
                // Keep only the last newLen characters
                result = result.substring(result.length() - newLen, result.length());
                SdmHandler.gLogger.putt("LFR1102PistolReader.can't setEPCSizeFromEnd\n");
            }
            else {
                SdmHandler.gLogger.putt("LFR1102PistolReader.can't setEPCSizeFromEnd\n");
            }
        }
        else
            SdmHandler.gLogger.putt("LFR1102PistolReader setEPCSizeFromEnd length set to FULL\n");

        return result;
    }


    /**
     * Strips leading zeros when "drop_0_from_scan_data" is set, or else when the posting format
     * preference equals the third entry of Constants.DATA_POSTING_FORMAT_LIST. Null data is
     * returned unchanged.
     */
    private String tagDataModification(String data)
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.tagDataModification  data =%s\n", data);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean bDrop0Data = prefs.getBoolean("drop_0_from_scan_data", false);

        if(data != null && bDrop0Data)
        {
            // The lookahead keeps the final character of an all-zero string, so "0000" becomes "0"
            // rather than empty, and "00A1" becomes "A1".
            data = data.replaceFirst("^0+(?!$)", "");
            SdmHandler.gLogger.putt("LFR1102PistolReader.tagDataModification drop_leading_0_from_scan_data  =%s\n", data);
        }
        else if(data != null)
        {
            // If posting as ASCII, drop leading zeros
            String mode = prefs.getString("built_in_pref_epc_post", context.getString(R.string.hex_sdm));
            if(mode.equals( Constants.DATA_POSTING_FORMAT_LIST[2]))
            {
                data = data.replaceFirst("^0+(?!$)", "");
                SdmHandler.gLogger.putt("LFR1102PistolReader.tagDataModification Drop leading 0for ASCII  =%s\n", data);
            }
        }
        return data;
    }


    //----------------------------------------------------------
    protected void CModeCommand(boolean bNewMode)
    {
        // true starts the continuous inventory loop and false stops it; a second true while the
        // loop runs does nothing because startConstantTriggerScan checks mInventoryStart.
        SdmHandler.gLogger.putt("LFR1102PistolReader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, bNewMode);

        if (bNewMode)
            startConstantTriggerScan();
        else
            stopTriggerScan();
    }

    //----------------------------------------------------------
    // For close UHF
    public void closeUHF()
    {
        if (manager != null)
        {
            try
            {
                // Blocks the calling thread for half a second before the manager is closed; an
                // interrupt only skips the rest of the wait.
                Thread.sleep(500);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }

            manager.close();
            SdmHandler.gLogger.putt("LFR1102PistolReader.closeUHF\n");
            // Cleared so that getmanager fetches a fresh instance on the next initReader.
            manager = null;
        }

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
    protected int getPower()
    {
        return power;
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
    public UHFLongerManager getmanager()
    {
        // Lazily fetches the singleton and caches it in the field; on failure the field stays null
        // and null is returned, with the error only logged.
        if(manager == null)
        {
            try
            {
                manager = UHFLongerManager.getInstance();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                SdmHandler.gLogger.putt("LFR1102PistolReader.getmanager.error: %s\n", e.getMessage());
            }
        }

        return manager;
    }

    //----------------------------------------------------------
    @Override
    protected void initReader()
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.initReader\n");

        try
        {
            manager = getmanager();
        }
        catch(Exception ex)
        {
            SdmHandler.gLogger.putt("LFR1102PistolReader.initReader.Exception: %s\n", ex.getMessage());
        }
        // Presence and readiness are only ever raised here, never lowered, so a failed init leaves
        // them at whatever they were before.
        if (manager != null)
        {
            bReaderPresent = true;
            bBuiltItReady = true;
        }
        SdmHandler.gLogger.putt("LFR1102PistolReader.initReader. bReaderPresent: %B\n", bReaderPresent);
    }

    //----------------------------------------------------------
    protected boolean isReaderPresent()
    {
        return bReaderPresent;
    }

    //----------------------------------------------------------
    protected void releaseReaderResource()
    {
        // The loop is stopped before the manager is closed, so the polling thread is told to leave
        // before manager goes null.
        stopTriggerScan();
        closeUHF();
    }

    //----------------------------------------------------------
    protected void postScanData(int iType, String sData)
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.postScanData[Type: %d]: %s\n",iType, sData);

        // Order matters: zeros are stripped from the raw EPC first, then it is formatted, and only
        // then trimmed to its tail length, so the length applies to the formatted text.
        String sData2 =  tagDataModification(sData);
        sData =  formatEPCData(sData2);
        sData =  setEPCSizeFromEnd(sData);
        super.postScanData(iType, sData);
    }

    //----------------------------------------------------------
    protected void setConstantRead(boolean bNewVal)
    {
        return;
    }


    //----------------------------------------------------------
    public void setPower(int new_power)
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.setPower: %d [cur power: %d]\n", new_power, iCurrentPower);

        // Compared against the requested value before clamping, so e.g. asking for 42 twice still
        // reaches the hardware call the second time (clamped to 30, then skipped only if 42 had
        // matched).
        if (iCurrentPower == new_power)
        {
            SdmHandler.gLogger.putt("LFR1102PistolReader.setPower.return\n");
            return;
        }

        if (new_power < 0)
        {
            power = 0;
        }
        else if (new_power > 30)
        {
            power = 30;
        }
        else
        {
            power = new_power;
        }

        // Without a manager the clamped value is stored in power but iCurrentPower is left alone,
        // so a later call with the same value still tries the hardware.
        if(manager != null)
        {
            boolean res = manager.setOutPower((short)power);
            // Only a successful setOutPower updates the cached level; a rejected value leaves the
            // old one so the next attempt is not short-circuited.
            if(res)
                iCurrentPower = power;
            SdmHandler.gLogger.putt("LFR1102PistolReader.setPower.res:%B [cut power:%d]\n", res, iCurrentPower);
        }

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

    /**
     * Handle to the running InventoryThread, kept only so stopTriggerScan can interrupt it.
     */
    private Thread mInventoryThread;
    /**
     * Loop flag read by InventoryThread on every pass; clearing it is what ends the thread.
     */
    public boolean mInventoryStart = false;
    //----------------------------------------------------------
    protected void startConstantTriggerScan()
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.startConstantTriggerScan\n");

        if (!mInventoryStart)
        {
            mInventoryStart = true;
            mInventoryThread = new InventoryThread();
            mInventoryThread.start();
        }
    }

    //----------------------------------------------------------
    // Single inventory: stops constant reading first, then posts every EPC found
    protected void startTriggerScan()
    {
        // A single-shot inventory cannot run alongside the polling loop, so the loop is stopped
        // first.
        if (mInventoryStart)
        {
            stopTriggerScan();
        }

        SdmHandler.gLogger.putt("LFR1102PistolReader.startTriggerScan\n");
        if(manager != null)
        {
            // Runs synchronously on the calling thread, and each EPC is posted with type 9, the
            // same value the constructor assigns to type.
            List<String> epc_list = manager.inventoryRealTime();

            if (epc_list != null && !epc_list.isEmpty())
            {
                SdmHandler.gLogger.putt("LFR1102PistolReader.startTriggerScan. epc_cnt:%d\n", epc_list.size());
                for (String epc : epc_list)
                {
                    postScanData(9, epc);
                }
            }
        }
    }

    //----------------------------------------------------------
    protected void stopTriggerScan()
    {
        SdmHandler.gLogger.putt("LFR1102PistolReader.stopTriggerScan\n");
        // The flag is cleared before the interrupt, so when the thread wakes from its sleep it
        // sees false and leaves its loop.
        mInventoryStart = false;
        if (mInventoryThread != null)
        {
            mInventoryThread.interrupt();
            mInventoryThread = null;
        }
    }

    //----------------------------------------------------------
    // Stub as no writing Supported for LFR1102 Pistol
    protected  void writeEPCTagData(byte[] bEPC, byte[] bData)
    {
    }

    //----------------------------------------------------------
    //----------------------------------------------------------
    //----------------------------------------------------------
    class InventoryThread  extends Thread
    {
        private List<String> epcList;

        @Override
        public void run()
        {
            super.run();

            // Each pass does one inventory round, posts every EPC from it on this background
            // thread, then pauses 20 ms.
            while (mInventoryStart)
            {
                epcList =  manager.inventoryRealTime(); //实时盘存

                if(epcList != null && !epcList.isEmpty())
                {
                    for (String epc : epcList)
                    {
                        postScanData(9, epc);
                    }
                }
                epcList = null;
                try
                {
                    Thread.sleep(20);
                }
                catch (InterruptedException e)
                {
                    // An interrupt during the pause is swallowed here, and the loop condition
                    // alone decides whether the thread ends.
                    e.printStackTrace();
                }
            }
        }
    }

}
