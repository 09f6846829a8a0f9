package com.garrobex.serialdevicemanager.llrp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the connected LLRP readers by address and carries what they report to the SDM. Readers
 * start on their own thread; their states, tags (filtered by the reader's enabled antennas and
 * RSSI thresholds), locations and directions come back through one handler on the main looper,
 * and from there to the SioLlrpInterface. It also runs the subnet scan of ScannerIP, whose
 * probes are readers connected and dropped here.
 */
public class LLRPhelper implements iScannerIP {
    /** Tag lists, as an ArrayList of TagData; the code JavaLtk is registered under. */
    public static final int MSG_TAG_DATA = 157;
    static final int MSG_READER_STATE = 158;
    static final int MSG_LOCATION = 159;
    static final int MSG_DIRECTION = 160;

    /** The helper the readers' static messages go to; the last one created. */
    static LLRPhelper instance;

    SioLlrpInterface mInterface;
    final Map<String, LLRPReader> readers = new ConcurrentHashMap<>();
    /** Addresses a scan probed; their states go to the scan, not on. */
    final Set<String> probes = ConcurrentHashMap.newKeySet();
    ScannerIP scannerIP;

    /**
     * Every report is handled on the main thread, so the SioLlrpInterface callbacks, onState and
     * the disconnects it makes all run there.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TAG_DATA:
                    onTagData((ArrayList<TagData>) msg.obj);
                    break;
                case MSG_READER_STATE:
                    // s[0] is the address and s[1] the message, packed this way by
                    // SendMessLLRPstr.
                    String[] s = (String[]) msg.obj;
                    onState(s[0], msg.arg1, msg.arg2, s[1]);
                    break;
                case MSG_LOCATION:
                    mInterface.onLocation((LocationData) msg.obj);
                    break;
                case MSG_DIRECTION:
                    mInterface.onDirection((DirectionData) msg.obj);
                    break;
            }
        }
    };

    public LLRPhelper(SioLlrpInterface iInterface) {
        SdmHandler.gLogger.putt("LLRPhelper.Constructor\n");
        mInterface = iInterface;
        // A newer helper takes over the static messages, including those from readers started by
        // an older one.
        instance = this;
    }

    /**
     * Reports a reader's state (SioLlrpInterface.STATE_*) with its text; a non-zero error is
     * also reported as an error. Safe from any thread.
     */
    public static void SendMessLLRPstr(String address, int state, int error, String message) {
        SdmHandler.gLogger.putt("LLRPhelper.SendMessLLRPstr[%s] state:%d error:%d %s\n", address, state, error, message);
        send(MSG_READER_STATE, state, error, new String[]{address, message});
    }

    /** Tags read by a reader, from any thread. */
    public static void sendTagDataList(ArrayList<TagData> tags) {
        send(MSG_TAG_DATA, 0, 0, tags);
    }

    /** A location report, from any thread. */
    public static void sendLocationData(LocationData data) {
        send(MSG_LOCATION, 0, 0, data);
    }

    /** A direction report, from any thread. */
    public static void sendDirectionData(DirectionData data) {
        send(MSG_DIRECTION, 0, 0, data);
    }

    static void send(int what, int arg1, int arg2, Object obj) {
        // The instance is read once. Without a helper (before construction or after deinit) the
        // message is dropped.
        LLRPhelper h = instance;
        if (h != null)
            h.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /**
     * Drops tags of disabled antennas and tags below their antenna's RSSI threshold, then passes
     * the rest on. Antenna numbers start at 1; index 0 of the parameters is antenna 1.
     */
    void onTagData(ArrayList<TagData> tags) {
        ArrayList<TagData> passed = new ArrayList<>();
        for (TagData t : tags) {
            LLRPReader reader = readers.get(t.address);
            // Late tags from a reader that has been dropped are discarded.
            if (reader == null)
                continue;
            LlrpParams p = reader.params_llrp;
            int i = t.antenna - 1;
            // Antennas outside 1..32, including 0 for an unknown antenna, skip the filter. With a
            // threshold of -70, a tag at -70 passes and one at -71 is dropped.
            if (i >= 0 && i < 32 && (!p.bAntennaEnabled[i] || t.rssi < p.iRssiThreshold[i]))
                continue;
            passed.add(t);
        }
        // Nothing is reported when every tag was filtered out.
        if (passed.size() > 0)
            mInterface.onTagDataList(passed);
    }

    /**
     * A reader that failed to connect or lost its connection is dropped, so it can be connected
     * again. The states of a scan's probes go to the scan only.
     */
    void onState(String address, int state, int error, String message) {
        // The reader is dropped first, so the address can be connected again, for example by the
        // next probe.
        if (state == SioLlrpInterface.STATE_CONNECTION_FAIL || state == SioLlrpInterface.STATE_CONNECTION_LOST)
            disconnect(address);
        // A probe's states never reach mInterface, even after its scan has ended.
        if (probes.contains(address)) {
            if (scannerIP != null)
                scannerIP.setConnectResult(address, state);
            return;
        }
        mInterface.onReaderState(address, state, message);
        if (error != 0)
            mInterface.onError(address, error, message);
    }

    /**
     * Starts the reader of these parameters on its own thread; its progress arrives as states.
     * The parameters are kept as given, so antenna and threshold changes made to them apply.
     */
    public int connect(LlrpParams params) {
        if (params == null)
            return SioLlrpInterface.ERROR_WRONG_PARAMETER;
        // The address stops counting as a probe, so from now on its states go to mInterface.
        probes.remove(params.sAddress);
        return startReader(params);
    }

    int startReader(LlrpParams params) {
        SdmHandler.gLogger.putt("LLRPhelper.connect: %s type:%s\n", params.sAddress, params.llrpType.name());
        final String address = params.sAddress;
        final LLRPReader reader = new LLRPReader(handler, params);
        // Only one reader is allowed per address; a second start fails without creating a thread.
        if (readers.putIfAbsent(address, reader) != null)
            return SioLlrpInterface.ERROR_READER_ALREADY_CONNECTED;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = reader.start();
                // A reader dropped while it was starting (a scan that ended) fails unreported.
                if (ret != 0 && readers.get(address) == reader)
                    SendMessLLRPstr(address, SioLlrpInterface.STATE_CONNECTION_FAIL, ret, "Connection failed");
            }
        }, "LLRP " + address).start();
        return SioLlrpInterface.ERROR_SUCCESSFUL;
    }

    /** Stops and drops the reader of this address; the stop runs on its own thread. */
    public int disconnect(String address) {
        // The reader is removed first, so a second call returns ERROR_READER_NOT_CONNECTED and its
        // later tags are dropped.
        final LLRPReader reader = address == null ? null : readers.remove(address);
        if (reader == null)
            return SioLlrpInterface.ERROR_READER_NOT_CONNECTED;
        SdmHandler.gLogger.putt("LLRPhelper.disconnect: %s\n", address);
        // onState calls this on the main thread, so the stop runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                reader.stop();
            }
        }, "LLRP stop " + address).start();
        return SioLlrpInterface.ERROR_SUCCESSFUL;
    }

    public int enableAntenna(String address, int numAnt, boolean enable) {
        LLRPReader reader = readers.get(address);
        if (reader == null)
            return SioLlrpInterface.ERROR_READER_NOT_CONNECTED;
        return reader.enableAntenna(numAnt, enable);
    }

    public int thresholdRSSI(String address, int numAnt, int valueRSSI) {
        LLRPReader reader = readers.get(address);
        if (reader == null)
            return SioLlrpInterface.ERROR_READER_NOT_CONNECTED;
        return reader.thresholdRSSI(numAnt, valueRSSI);
    }

    /** Applies new Octane settings to a connected Octane reader; plain LLRP readers have none. */
    public int setOctaneParams(String address, LlrpOctaneParams params) {
        LLRPReader reader = readers.get(address);
        if (reader == null)
            return SioLlrpInterface.ERROR_READER_NOT_CONNECTED;
        // Every type other than plain LLRP is handled as Octane.
        if (reader.params_llrp.llrpType == LLRP_TYPE.LLRP)
            return SioLlrpInterface.ERROR_WRONG_TYPE_OF_READER;
        return reader.setOctaneParams(params);
    }

    public boolean isSearchingReader() {
        return scannerIP != null && scannerIP.bScanLLRPMode;
    }

    /** Scans the subnet upward from this address for a reader of the given parameters' kind. */
    public int startSearchReader(String address, LlrpParams params) {
        SdmHandler.gLogger.putt("LLRPhelper.startSearchReader: %s\n", address);
        scannerIP = new ScannerIP(this, params);
        return scannerIP.start(address);
    }

    public void stopSearchReader() {
        if (isSearchingReader())
            scannerIP.stop();
    }

    public void deinit() {
        SdmHandler.gLogger.putt("LLRPhelper.deinit\n");
        stopSearchReader();
        // The concurrent map's iterator tolerates the removals that disconnect makes.
        for (String address : readers.keySet())
            disconnect(address);
        // Queued reports are dropped so none reach mInterface after deinit.
        handler.removeCallbacksAndMessages(null);
        // The static slot is cleared only if no newer helper has taken it.
        if (instance == this)
            instance = null;
    }

    //=================== ScannerIP callbacks ===================//

    /** ScannerIP reuses its parameters for every probe, so each probe gets its own copy. */
    @Override
    public void scanConnect(LlrpParams params) {
        final String address = params.sAddress;
        // A reader the user connected is not probed; the scan counts its address as failed.
        if (readers.containsKey(address) && !probes.contains(address)) {
            // The result is posted rather than passed directly, so the scan gets it later on the
            // main thread, as it gets other probe results.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scannerIP != null)
                        scannerIP.setConnectResult(address, SioLlrpInterface.STATE_CONNECTION_FAIL);
                }
            });
            return;
        }
        // The address is marked as a probe before the reader starts, so even its first state goes
        // to the scan.
        probes.add(params.sAddress);
        startReader(params.clone());
    }

    @Override
    public void scanDisconnect(String address) {
        // This never drops a reader the user connected.
        if (probes.contains(address))
            disconnect(address);
    }

    @Override
    public void scanProgress(int curr, int max) {
        mInterface.scanProgress(curr, max);
    }

    /**
     * The probe that found a reader is dropped too, so the reader can then be added and
     * connected with its own parameters.
     */
    @Override
    public void scanFinished(int reason, String address) {
        // Reason 0 is the found case.
        if (reason == 0)
            disconnect(address);
        mInterface.scanFinished(reason, address);
    }
}
