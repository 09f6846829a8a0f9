/*
 * Detects the device's built-in readers from Build.MODEL, builds and initializes them, and exposes
 * per-reader operations by active index. The constructor fills list with one fixed slot per type
 * code, null where the model does not match, and calls initReader on each created reader. It then
 * records in IndexActiveReader the slots whose reader reports itself present, CountReaders of
 * them. Each _index method maps through IndexActiveReader to a slot and forwards to that reader,
 * or returns a fixed default when the slot is empty. The overloads without an index act on active
 * reader 0, except the trigger-scan start and stop methods, which loop over every active reader.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.os.Build;

import com.garrobex.serialdevicemanager.R;

import java.util.ArrayList;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

public class BuiltInReaderManager {

    /**
     * Slot j holds the reader for type code j+1, or null. The placeholders keep positions fixed,
     * so the hard-coded indices in the init pass and the entries of IndexActiveReader stay valid.
     */
    ArrayList<BuiltInReader> list = new ArrayList<BuiltInReader>();
    /**
     * Maps active index to list slot. Only the first CountReaders entries are filled, and the rest
     * stay 0.
     */
    int[] IndexActiveReader;
    Context ctx = null;
    /**
     * Number of readers found present at construction; it is not refreshed later, unlike
     * CountBuildInReaderPresent.
     */
    int CountReaders = 0;

    public BuiltInReaderManager(Context context) {

        ctx = context;

        // Each check below is independent, so a model string that contains more than one name
        // creates several readers.
        String MODEL = Build.MODEL;

        // Readers are only constructed here; initReader runs in a second pass once every slot
        // exists.
        if(MODEL.contains(BuiltInReader.BUILTIN_RS30_NAME)) {
            list.add(new RS30(context));
        }
        else {
            // A null still takes the slot, so later positions do not shift.
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_T41_NAME)) {
            list.add(new T41Reader(context));
        }
        else {
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XC1003_NAME)) {
            list.add(new XC1003Reader(context));
        }
        else {
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_ALIEN_NAME)) {
            list.add(new AlienALRH450(context));
        }
        else {
            list.add(null);
        }

        // Slots 4 and 5 are either both filled or both null. The R1102, R1115, C5100 and NB801
        // checks pair slots the same way, so each of their else branches adds two nulls.
        if(MODEL.contains(BuiltInReader.BUILTIN_BRIVAVIO_NAME)) {
            list.add(new BRIVAVIOScanner(context));
            list.add(new A9UHFReader(context));
        }
        else {
            list.add(null);
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_TC75_NAME)) {
            list.add(new TC75Reader(context));
        }
        else {
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XG3_NAME)) {
            list.add(new JanamXG3Reader(context));
        }
        else {
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_R1102_NAME)) {
            list.add(new LFR1102PistolReader(context));
            list.add(new LFR1102BarcodeReader(context));
        }
        else {
            list.add(null);
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_R1115_NAME)) {
            list.add(new LFR1115TabletReader(context));
            list.add(new LFR1115BarcodeReader(context));
        }
        else {
            list.add(null);
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XG200_NAME)) {
            list.add(new JanamXG200Reader(context));
        }
        else {
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_C5100_NAME)) {
            list.add(new C5100Reader(context));
            list.add(new C5100BarcodeReader(context));
        }
        else {
            list.add(null);
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_NB801_NAME)) {
            list.add(new NB801Reader(context));
            list.add(new NB801BarcodeReader(context));
        }
        else {
            list.add(null);
            list.add(null);
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_ALLEGRO3_NAME)) {
            list.add(new Allegro3Reader(context));
        }
        else {
            list.add(null);
        }

        // Sized to all 18 slots, so it can hold every reader even if all are present.
        IndexActiveReader = new int[list.size()];


        // These indices must match the slot order of the first pass; repeating the same contains
        // test ensures the slot is non-null before initReader is called.
        if(MODEL.contains(BuiltInReader.BUILTIN_RS30_NAME)) {
            list.get(0).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_T41_NAME)) {
            list.get(1).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XC1003_NAME)) {
            list.get(2).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_ALIEN_NAME)) {
            list.get(3).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_BRIVAVIO_NAME)) {
            list.get(4).initReader();
            list.get(5).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_TC75_NAME)) {
            list.get(6).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XG3_NAME)) {
            list.get(7).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_R1102_NAME)) {
            list.get(8).initReader();
            list.get(9).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_R1115_NAME)) {
            list.get(10).initReader();
            list.get(11).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_XG200_NAME)) {
            list.get(12).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_C5100_NAME)) {
            list.get(13).initReader();
            list.get(14).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_NB801_NAME)) {
            list.get(15).initReader();
            list.get(16).initReader();
        }

        if(MODEL.contains(BuiltInReader.BUILTIN_ALLEGRO3_NAME)) {
            list.get(17).initReader();
        }

        // Presence is queried only after the initReader pass, and null slots are skipped before
        // isReaderPresent is called.
        CountReaders = 0;

        for (int j = 0; j < list.size(); j++) {
            BuiltInReader reader = list.get(j);
            if(reader == null) {
                continue;
            }

            if(reader.isReaderPresent()) {
                gLogger.putt("BuiltInReaderManager.IndexActiveReader[%d]=%d\n", CountReaders, j);
                // Example: on a model containing PDT-90P, with both readers present, slots 4 and 5
                // give IndexActiveReader {4, 5, 0, ...} and CountReaders 2, and active index 1
                // then means the reader in slot 5.
                IndexActiveReader[CountReaders] = j;
                CountReaders++;
            }
        }

    }

    /**
     * Stores the flag in bConstantRead before forwarding, so getConstantRead returns the requested
     * state.
     */
    public void CModeCommand(int _index, boolean enable) {

        // In this and every indexed method, _index is a position among the active readers, not a
        // type code. An _index at or past CountReaders reads a 0 entry and so resolves to slot 0;
        // when that slot is null, the check below turns the call into a no-op or a default. An
        // _index of 18 or more throws ArrayIndexOutOfBoundsException.
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if (r != null) {
            r.bConstantRead = enable;
            r.CModeCommand(enable);
        }
    }

    /**
     * Re-queries isReaderPresent on every non-null slot each time, so the count can differ from
     * CountReaders if presence changes after construction.
     */
    public int CountBuildInReaderPresent() {
        int count = 0;
        for (BuiltInReader reader : list) {
            if (reader == null) {
                continue;
            }

            if (reader.isReaderPresent()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Visits only the readers indexed at construction, in slot order.
     */
    public void checkBatteryLevel() {
        gLogger.putt("BuiltInReaderManager.checkBatteryLevel\n");
        for(int j = 0;j < CountReaders;j++) {
            gLogger.putt("BuiltInReaderManager.CountReaders %d\n", CountReaders);

            BuiltInReader r = list.get(IndexActiveReader[j]);
            if (r != null) {
                gLogger.putt("BuiltInReaderManager.reader %d\n", r.getType());
                r.checkBatteryLevel();
            }
        }
    }

    /**
     * Returns 0, equal to BUILTIN_NONE, when the resolved slot is empty.
     */
    public int getBuiltInReaderType(int _index) {
        int type = 0;

        BuiltInReader reader = list.get(IndexActiveReader[_index]);
        if (reader != null) {
            type = reader.getType();
        }

        return type;
    }

    /**
     * Reports the cached flag, not a value queried from the reader.
     */
    public boolean getConstantRead(int _index) {

        boolean ret = false;

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            ret = r.bConstantRead;
        }
        return ret;
    }

    public String getFirmwareVersion(int _index) {

        String version = "";

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            version = r.getFirmwareVersion();
        }

        return version;
    }

    /**
     * Returns -1 when the resolved slot is empty.
     */
    public int getPower(int _index) {

        int power = -1;

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            power = r.getPower();
        }

        return power;
    }

    /**
     * Reports the cached flag set through setProcInvetory.
     */
    public boolean getProcInvetory(int _index) {

        boolean ret = false;

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            ret = r.bProcInvetory;
        }
        return ret;
    }

    public String getRegion(int _index) {

        String region = "";

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            region = r.getRegion();
        }

        return region;
    }

    public String getTemperature(int _index) {
        String Temperature = "";

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            Temperature = r.getTemperature();
        }

        return Temperature;
    }

    /**
     * Returns -1 when the resolved slot is empty.
     */
    public int getTriggerScanKeyCode(int _index) {

        int keyCode = -1;

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            keyCode = r.getTriggerScanKeyCode();
        }

        return keyCode;
    }

    /**
     * Re-initializes a reader that already has an active index. IndexActiveReader is not rebuilt,
     * so presence changes are not picked up here.
     */
    public void initReader(int _index) {

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if (r != null) {
            r.initReader();
        }
        else {
            gLogger.putt("BuiltInReaderManager.initReader[%d (%d)]. reader = null\n", _index, IndexActiveReader[_index]);
        }
    }

    /**
     * Reads the cached readiness flag, which releaseResource clears.
     */
    public boolean isBuiltInReady(int _index) {

        boolean ret = false;

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            ret = r.bBuiltItReady;
        }
        return ret;
    }

    /**
     * Walks every slot and re-checks presence instead of using IndexActiveReader, then clears
     * bBuiltItReady on each reader it released. CountReaders and the index table are left
     * unchanged.
     */
    public void releaseResource() {

        for (BuiltInReader r : list) {
            if(r == null) {
                continue;
            }
            if (r.isReaderPresent()) {
                gLogger.putt("BuiltInReaderManager.releaseResource: type: %d \n", r.type);
                r.releaseReaderResource();
                r.bBuiltItReady = false;
            }
        }
    }

    /**
     * Stores the flag first, as CModeCommand does, then forwards it to the reader's
     * setConstantRead.
     */
    public void setConstantRead(int _index, boolean readcode) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.bConstantRead = readcode;
            r.setConstantRead(readcode);
        }
    }

    public void setPower(int _index, int power) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.setPower(power);
        }
    }

    /**
     * Only updates the cached flag; the reader itself is not called.
     */
    public void setProcInvetory(int _index, boolean inInventory) {

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.bProcInvetory = inInventory;
        }
    }

    /**
     * Returns the reader's own result, or false when the resolved slot is empty.
     */
    public boolean setRegion(int _index, String region) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            return r.setRegion(region);
        }
        return false;
    }

    public void setTriggerScanKeyCode(int _index, int keyCode) {

        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.setTriggerScanKeyCode(keyCode);
        }
    }

    public void setWakeUp(int _index, boolean bEnable) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.setWakeUp(bEnable);
        }
    }

    public void startConstantTriggerScan(int _index) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.startConstantTriggerScan();
        }
    }

    public void startTriggerScan(int _index) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if (r != null) {
            r.startTriggerScan();
        }
        else {
            gLogger.putt("BuiltInReaderManager.startTriggerScan[%d (%d)]. reader = null\n", _index,
                                                                IndexActiveReader[_index]);
        }
    }

    public void stopTriggerScan(int _index) {
        BuiltInReader r = list.get(IndexActiveReader[_index]);
        if(r!=null) {
            r.stopTriggerScan();
        }
    }

    /**
     * Passes lockPass and epcData to the reader as given; when the resolved slot is empty, nothing
     * past the log happens.
     */
    public void writeTagData(int _index, byte[] lockPass, byte[] epcData) {
        gLogger.putt("BuiltInReaderManager.writeEPCTagData[%d (%d)]\n", _index, IndexActiveReader[_index]);
        BuiltInReader r = list.get(IndexActiveReader[_index]);

        if (r != null) {
            gLogger.putt("BuiltInReaderManager.reader != null\n");
            r.writeEPCTagData(lockPass, epcData);
        }
    }


    /**
     * Maps a type code to the same string resources as BuiltInReader.builtInTypeToName, using the
     * context saved at construction. Codes without a case, such as BUILTIN_NONE, return the empty
     * string.
     */
    public String getStringRepresentation(int type) {
        String builtin_name = "";
        switch (type ){
            case BuiltInReader.BUILTIN_RS30:
                builtin_name = ctx.getResources().getString(R.string.rs30_sdm);
                break;
            case BuiltInReader.BUILTIN_T41:
                builtin_name = ctx.getResources().getString(R.string.t41_rfid_sdm);
                break;
            case BuiltInReader.BUILTIN_XC1003:
                builtin_name = ctx.getResources().getString(R.string.invengo_xc_1003_sdm);
                break;
            case BuiltInReader.BUILTIN_ALIEN:
                builtin_name = ctx.getResources().getString(R.string.alien_alr_h450_sdm);
                break;
            case BuiltInReader.BUILTIN_BRIVAVIO:
                builtin_name = ctx.getResources().getString(R.string.brivavio_sdm);
                break;
            case BuiltInReader.BUILTIN_A9UHF:
                builtin_name = ctx.getResources().getString(R.string.a9_uhf_sdm);
                break;
            case BuiltInReader.BUILTIN_TC75:
                builtin_name = ctx.getResources().getString(R.string.tc75_sdm);
                break;
            case BuiltInReader.BUILTIN_XG3:
                builtin_name = ctx.getResources().getString(R.string.xg3_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1102:
                builtin_name = ctx.getResources().getString(R.string.r1102_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1102_BARCODE:
                builtin_name = ctx.getResources().getString(R.string.r1102_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1115:
                builtin_name = ctx.getResources().getString(R.string.r1115_tablet_sdm);
                break;
            case BuiltInReader.BUILTIN_LF_R1115_BARCODE:
                builtin_name = ctx.getResources().getString(R.string.r1115_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_XG200:
                builtin_name = ctx.getResources().getString(R.string.xg200_sdm);
                break;
            case BuiltInReader.BUILTIN_C5100:
                builtin_name = ctx.getResources().getString(R.string.c5100_sdm);
                break;
            case BuiltInReader.BUILTIN_C5100_BARCODE:
                builtin_name = ctx.getResources().getString(R.string.c5100_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_NB801:
                builtin_name = ctx.getResources().getString(R.string.nb801_tablet_sdm);
                break;
            case BuiltInReader.BUILTIN_NB801_BARCODE:
                builtin_name = ctx.getResources().getString(R.string.nb801_barcode_sdm);
                break;
            case BuiltInReader.BUILTIN_ALLEGRO3:
                builtin_name = ctx.getResources().getString(R.string.allegro3_sdm);
                break;
        }
        return builtin_name;
    }

    /**
     * This and the other no-argument getters and setters act only on active index 0, which follows
     * the slot-0 rule above when no reader is present.
     */
    public int getBuiltInReaderType() {
        return this.getBuiltInReaderType(0);
    }

    public boolean getConstantRead() {
        return this.getConstantRead(0);
    }

    public int getPower() {
        return this.getPower(0);
    }

    public boolean getProcInvetory() {
        return this.getProcInvetory(0);
    }

    public int getTriggerScanKeyCode() {
        return this.getTriggerScanKeyCode(0);
    }

    public void setPower(int power) {
        this.setPower(0, power);
    }

    public void setProcInvetory(boolean proc) {
        this.setProcInvetory(0, proc);
    }

    public boolean setRegion(String region) {
        return this.setRegion(0, region);
    }

    public void setTriggerScanKeyCode(int code) {
        this.setTriggerScanKeyCode(0, code);
    }

    /**
     * Calls the indexed overload for each active index from 0 to CountReaders-1, and does nothing
     * when no reader was found present.
     */
    public void startConstantTriggerScan() {
        for(int j = 0;j < CountReaders;j++) {
            this.startConstantTriggerScan(j);
        }
    }

    /**
     * Stops every active reader, in the same order startConstantTriggerScan uses.
     */
    public void stopTriggerScan() {
        for(int j = 0;j < CountReaders;j++) {
            this.stopTriggerScan(j);
        }
    }

    public String getFirmwareVersion() {
        return this.getFirmwareVersion(0);
    }

    public String getRegion() {
        return this.getRegion(0);
    }

    public String getTemperature() {
        return this.getTemperature(0);
    }

    public void setConstantRead(boolean readcode) {
        this.setConstantRead(0, readcode);
    }

    /**
     * Starts a trigger scan on every active reader in index order, unlike the single-reader
     * overloads above, which use index 0.
     */
    public void startTriggerScan() {
        for(int j = 0;j < CountReaders;j++) {
            this.startTriggerScan(j);
        }
    }
}
