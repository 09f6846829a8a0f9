/*
 * Drives a UHF RFID reader through the shared UHFRManager and turns inventory results into scan
 * data. The scan entry points set isMulti and call runInventory, which starts or stops a run
 * depending on isStart. A single read spawns inventoryTask, which runs up to two timed inventories
 * and then clears isStart. A continuous read enables fast mode, starts async reading and spawns
 * inventoryTaskMulti, which loops until runInventory clears isRunning. Both workers pass tag lists
 * to postListOfTags, which sends one Message per tag to handler, and handler posts each non-empty
 * EPC as scan data.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.BRMicro.Tools;
import com.handheld.uhfr.UHFRManager;
import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.uhf.api.cls.Reader;

import java.util.List;

public class LFR1115TabletReader extends BuiltInReader {

    /**
     * Set true when a run starts and false when it stops; inventoryTaskMulti keeps looping only
     * while it stays true.
     */
    private boolean isRunning = false;
    /**
     * Decides whether runInventory starts or stops a run; inventoryTask clears it after its single
     * pass, so the next call starts again rather than stopping.
     */
    private boolean isStart = false;
    /**
     * Chooses continuous (true) or single (false) reading; every scan entry point overwrites it
     * before calling runInventory, and the worker threads read it too.
     */
    private boolean isMulti = false;

    LFR1115TabletReader(Context ctx) {
        super(ctx);
        // The same code 11 is what handler passes to postScanData for each tag.
        type = 11;
        SdmHandler.gLogger.putt("LFR1115TabletReader.TYPE: %s\n", 11);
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
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }

    /**
     * Static, so every instance, including subclass instances, shares one manager; it is null
     * before initReader succeeds and after releaseReaderResource, and callers check for null
     * before use.
     */
    static public UHFRManager mUhfrManager;

    /**
     * Holds the EPC of the last tag handled by postListOfTags; it is written on the worker thread.
     */
    String epc;

    @Override
    protected void setWakeUp(boolean wake) {
    }

    @Override
    protected void initReader() {
        SdmHandler.gLogger.putt("LFR1115TabletReader.initReader\n");
        // Any exception from getInstance is logged and swallowed, leaving mUhfrManager as it was,
        // so the ready flags are set only when an instance exists.
        try {
            mUhfrManager = UHFRManager.getInstance();
        } catch (Exception e) {
            SdmHandler.gLogger.putt("LFR1115TabletReader.initReader.Exception: %s\n", e.getMessage());
        }
        if (mUhfrManager != null) {
            bReaderPresent = true;
            bBuiltItReady = true;
        }

    }


    @Override
    protected void releaseReaderResource() {
        SdmHandler.gLogger.putt("LFR1115TabletReader.releaseReaderResource\n");
        if (mUhfrManager != null) {
            // Nulling after close makes later calls skip the hardware through their null checks,
            // and it ends inventoryTaskMulti at its next pass.
            mUhfrManager.close();
            mUhfrManager = null;
        }

    }

    @Override
    protected void checkBatteryLevel() {

    }


    private void runInventory(boolean bStart) {

        SdmHandler.gLogger.putt("LFR1115TabletReader.runInventory.bStart:%B isMulti:%B isStart:%B isRunning:%B\n", bStart, isMulti, isStart, isRunning);
        if (mUhfrManager != null) {
            SdmHandler.gLogger.putt("LFR1115TabletReader.runInventory 1\n");
            // A stop while continuous mode is idle is dropped; stopTriggerScan forces isMulti
            // true, so a stop after a finished single read also ends here.
            if (!bStart && isMulti && !isStart) {
                SdmHandler.gLogger.putt("LFR1115TabletReader.runInventory. Sent Stop when we in Stop. return\n");
                return;
            }

            // Apart from the guard above, bStart is not read: the branch depends only on isStart,
            // so a call with true while a run is active takes the stop path.
            if (!isStart) {
                SdmHandler.gLogger.putt("LFR1115TabletReader.runInventory 3\n");
                // Clears any inventory filter before each run; a false result is only logged and
                // the start goes on.
                boolean res = mUhfrManager.setCancleInventoryFilter();
                if (res != true)
                    SdmHandler.gLogger.putt("LFR1115TabletReader.setCancleInventoryFilter.res:%B\n", res);


                // Set before either worker thread starts, so inventoryTaskMulti enters its loop.
                isRunning = true;

                if (isMulti) {
                    // Fast mode and async reading are set up before the worker starts; errors are
                    // only logged, and isStart is still set and the thread still launched.
                    Reader.READER_ERR err = mUhfrManager.setFastMode();
                    if (err != Reader.READER_ERR.MT_OK_ERR)
                        SdmHandler.gLogger.putt("LFR1115TabletReader.setFastMode.res:%s[%d]\n", err.name(), err.value());

                    err = mUhfrManager.asyncStartReading();

                    if (err != Reader.READER_ERR.MT_OK_ERR) {
                        SdmHandler.gLogger.putt("LFR1115TabletReader.asyncStartReading.res:%s[%d]\n", err.name(), err.value());
                    }
                    isStart = true;
                    new Thread(inventoryTaskMulti).start();
                } else {
                    isStart = true;
                    new Thread(inventoryTask).start();
                }
            } else {

                // Only continuous runs hold async reading and fast mode, so only they undo them; a
                // single run stops its own inventory in inventoryTask.
                if (isMulti) {
                    SdmHandler.gLogger.putt("LFR1115TabletReader.runInventory. stop Multi\n");
                    Reader.READER_ERR err = mUhfrManager.asyncStopReading();
                    if (err != Reader.READER_ERR.MT_OK_ERR)
                        SdmHandler.gLogger.putt("LFR1115TabletReader.asyncStopReading.res:%s[%d]\n", err.name(), err.value());

                    err = mUhfrManager.setCancleFastMode();
                    if (err != Reader.READER_ERR.MT_OK_ERR)
                        SdmHandler.gLogger.putt("LFR1115TabletReader.setCancleFastMode.res:%s[%d]\n", err.name(), err.value());

                    try {
                        // The 100 ms pause comes before isRunning is cleared, so
                        // inventoryTaskMulti keeps polling during it.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Clearing isRunning ends the loop in inventoryTaskMulti; clearing isStart lets
                // the next call start a run.
                isRunning = false;
                isStart = false;
            }
        }

    }

    /**
     * Polls the reader on its own thread while isRunning is true; isMulti is read on each pass, so
     * it uses tagInventoryRealTime in continuous mode and tagInventoryByTimer with argument 50
     * otherwise.
     */
    private Runnable inventoryTaskMulti = new Runnable() {
        @Override
        public void run() {

            Logger logger = SdmHandler.gLogger;
            if (logger != null) {
                logger.putt("LFR1115TabletReader.inventoryTaskMulti. isRunning=%B isStart=%B\n", isRunning, isStart);
            }
            while (isRunning) {
                // Exits if the manager was released during the run.
                if (mUhfrManager == null) {
                    break;
                }
                // Reads only while isStart is true; otherwise the loop goes round without calling
                // the reader.
                if (isStart) {
                    List<Reader.TAGINFO> list1;
                    if (isMulti) {
                        list1 = mUhfrManager.tagInventoryRealTime();
                    } else {
                        list1 = mUhfrManager.tagInventoryByTimer((short) 50);
                    }
                    postListOfTags(list1);
                }
            }
            SdmHandler.gLogger.putt("LFR1115TabletReader.inventoryTaskMulti.**END** isRunning=%B isStart=%B\n", isRunning, isStart);
        }
    };

    /**
     * Performs one timed read on its own thread, posts the tags, then clears isStart and stops the
     * inventory; isRunning stays set from runInventory.
     */
    private Runnable inventoryTask = new Runnable() {
        @Override
        public void run() {
            List<Reader.TAGINFO> list1;
            if (mUhfrManager == null) {
                return;
            }

            Logger logger = SdmHandler.gLogger;
            if (logger != null) {
                logger.putt("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.1 *****\n");
            }
            list1 = mUhfrManager.tagInventoryByTimer((short) 50);

            logger = SdmHandler.gLogger;
            if (logger != null) {
                logger.putt("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.2 *****\n");
            }

            // nothing found on the first pass: try once more
            if (list1 == null || list1.size() == 0) {
                list1 = mUhfrManager.tagInventoryByTimer((short) 50);

                logger = SdmHandler.gLogger;
                if (logger != null) {
                    logger.putt("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.3 *****\n");
                }
            }

            postListOfTags(list1);
            // isStart is cleared before stopTagInventory is called, so a stop request arriving now
            // takes the early return in runInventory.
            isStart = false;
            mUhfrManager.stopTagInventory();
        }
    };


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the reader, and messages from the worker threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strEpc = null;
            // what == 1 is the code postListOfTags sets; any other message is ignored.
            if (msg.what == 1) {
                strEpc = msg.getData().getString("epc");
                String strRssi = msg.getData().getString("rssi");
                SdmHandler.gLogger.putt("LFR1115TabletReader.Scan: epc:%s  rssi:%s\n", strEpc, strRssi);

                // A missing or empty EPC is logged but not posted; the RSSI is only logged.
                if (strEpc != null && strEpc.length() > 0) {
                    postScanData(11, strEpc);
                }
            }
        }
    };


    /**
     * Each tag becomes its own Message; a null or empty list sends nothing. For example, a list of
     * three tags gives three messages and three postScanData calls on the handler's thread.
     */
    void postListOfTags(List<Reader.TAGINFO> list) {
        if (list != null && list.size() > 0) {
            for (Reader.TAGINFO taginfo : list) {
                byte[] epcdata = taginfo.EpcId;
                // Converts the whole EpcId array to hex via Tools; the RSSI is sent as a decimal
                // string.
                epc = Tools.Bytes2HexString(epcdata, epcdata.length);
                int rssi = taginfo.RSSI;

                Message msg = new Message();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putString("epc", epc);
                b.putString("rssi", "" + rssi);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    protected void writeEPCTagData(byte[] dataBuffer, byte[] newEPCData) {
    }

    /**
     * Uses continuous mode for both start and stop, so bStart matters only through the stop guard
     * and the isStart toggle in runInventory.
     */
    @Override
    protected void CModeCommand(boolean bStart) {
        SdmHandler.gLogger.putt("LFR1115TabletReader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, bStart);
        isMulti = true;
        runInventory(bStart);
    }

    /**
     * Returns the power field as last stored by setPower.
     */
    @Override
    protected int getPower() {
        if (mUhfrManager != null) {
            mUhfrManager.getPower();
        }

        return power;
    }

    @Override
    public void setPower(int power) {
        SdmHandler.gLogger.putt("LFR1115TabletReader.setPower: %d\n", power);
        // Clamps to 5..30 before storing and sending: 3 becomes 5, 42 becomes 30, and 20 is kept.
        if (power < 5)
            power = 5;
        else {
            if (power > 30)
                power = 30;
        }

        this.power = power;

        if (mUhfrManager != null) {
            // The clamped value is passed as both arguments; the result is only logged, and
            // this.power stays set even if the call fails.
            Reader.READER_ERR err = mUhfrManager.setPower(power, power);
            SdmHandler.gLogger.putt("LFR1115TabletReader.setPower.res:%s[%d]\n", err.name(), err.value());

        }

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

    /**
     * Returns true whether or not a manager exists or a region was read.
     */
    @Override
    protected boolean setRegion(String region) {
        // only logs the reader's current region; the requested one is not applied
        if (mUhfrManager != null) {
            Reader.Region_Conf currentFreRegion = mUhfrManager.getRegion();
            if (currentFreRegion != null) {
                SdmHandler.gLogger.putt("LFR1115TabletReader.currentFreRegion:%s[%d]\n", currentFreRegion.name(), currentFreRegion.value());
            }
        }

        return true;
    }

    @Override
    protected void setTriggerScanKeyCode(int keyCode) {

    }

    @Override
    protected int getTriggerScanKeyCode() {
        // Returns 0 because no key code is stored here.
        return 0;
    }

    @Override
    protected void startTriggerScan() {
        SdmHandler.gLogger.putt("LFR1115TabletReader.startTriggerScan\n");
        // Single mode: runInventory spawns inventoryTask for one timed read.
        isMulti = false;

        runInventory(true);
    }

    @Override
    protected void startConstantTriggerScan() {
        SdmHandler.gLogger.putt("LFR1115TabletReader.startConstantTriggerScan\n");
        isMulti = true;

        runInventory(true);
    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.gLogger.putt("LFR1115TabletReader.stopTriggerScan\n");
        // Forced true so the stop undoes async reading and fast mode, and so a stop with nothing
        // running returns early in runInventory.
        isMulti = true;

        runInventory(false);
    }

    @Override
    protected void setConstantRead(boolean read) {

    }
}
