package com.garrobex.serialdevicemanager.llrp;

import android.os.Handler;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import org.apache.mina.core.RuntimeIoException;
import org.weldalia.ltk.generated.custom.parameters.DordavoPeakRSSI;
import org.weldalia.ltk.generated.enumerations.AISpecStopTriggerType;
import org.weldalia.ltk.generated.enumerations.AirProtocols;
import org.weldalia.ltk.generated.enumerations.ROReportTriggerType;
import org.weldalia.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.weldalia.ltk.generated.enumerations.ROSpecState;
import org.weldalia.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.weldalia.ltk.generated.enumerations.StatusCode;
import org.weldalia.ltk.generated.interfaces.EPCParameter;
import org.weldalia.ltk.generated.messages.ADD_ROSPEC;
import org.weldalia.ltk.generated.messages.ADD_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.DELETE_ROSPEC;
import org.weldalia.ltk.generated.messages.DELETE_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.DISABLE_ROSPEC;
import org.weldalia.ltk.generated.messages.DISABLE_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.ENABLE_ROSPEC;
import org.weldalia.ltk.generated.messages.ENABLE_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.ERROR_MESSAGE;
import org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT;
import org.weldalia.ltk.generated.messages.START_ROSPEC;
import org.weldalia.ltk.generated.messages.START_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.parameters.AISpec;
import org.weldalia.ltk.generated.parameters.AISpecStopTrigger;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.EPCData;
import org.weldalia.ltk.generated.parameters.EPC_96;
import org.weldalia.ltk.generated.parameters.InventoryParameterSpec;
import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.generated.parameters.PeakRSSI;
import org.weldalia.ltk.generated.parameters.ROBoundarySpec;
import org.weldalia.ltk.generated.parameters.ROReportSpec;
import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.generated.parameters.ROSpecStartTrigger;
import org.weldalia.ltk.generated.parameters.ROSpecStopTrigger;
import org.weldalia.ltk.generated.parameters.TagReportContentSelector;
import org.weldalia.ltk.generated.parameters.TagReportData;
import org.weldalia.ltk.net.LLRPConnectionAttemptFailedException;
import org.weldalia.ltk.net.LLRPConnector;
import org.weldalia.ltk.net.LLRPEndpoint;
import org.weldalia.ltk.net.LLRPIoHandlerAdapterImpl;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;
import org.weldalia.ltk.types.UnsignedShortArray;

import java.util.ArrayList;

/**
 * Plain LLRP client for readers that are not of the Octane kind: connects to the reader's port
 * 5084, adds, enables and starts one ROSpec that inventories Gen2 tags on all antennas and reports
 * each tag at once with its antenna and peak RSSI. The tags of every RO_ACCESS_REPORT go to the
 * registered handler, as an ArrayList of TagData, under the registered message code. Keepalives
 * are acknowledged by the connection.
 */
public class JavaLtk implements LLRPEndpoint {
    /**
     * 5084 is the registered port for unencrypted LLRP.
     */
    static final int PORT = 5084;
    /**
     * This bounds the connect attempt and each request's wait for a reply. Against a silent
     * reader, run can take up to about 25 s: one connect plus four requests.
     */
    static final int TIMEOUT_MS = 5000;
    /**
     * The same ID is added, enabled, started, disabled and deleted, and buildRoSpec must use it
     * too.
     */
    static final int ROSPEC_ID = 1;
    static final StatusCode SUCCESS = new StatusCode("M_Success");

    String sAddress;
    Handler mHandler;
    int mWhat;
    LLRPConnector connection;
    /**
     * Each request takes the next ID, starting at 1, for the life of this object across run and
     * stop.
     */
    long messageId = 1;

    public JavaLtk(String address) {
        sAddress = address;
    }

    public void registerHandler(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    /**
     * Only the currently registered handler can clear itself, so a stale caller cannot drop a
     * newer registration.
     */
    public void unregisterHandler(Handler handler) {
        if (mHandler == handler)
            mHandler = null;
    }

    /**
     * Connects and starts the inventory. Returns 0 when the reader inventories, or
     * ERROR_READER_NOT_CONNECTED when no reader answers; a reader that refuses the ROSpec throws,
     * with the connection closed.
     */
    public int run() throws Exception {
        SdmHandler.gLogger.putt("JavaLtk.run: %s\n", sAddress);
        LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_CONNECTING, 0, "Connecting...");
        LLRPIoHandlerAdapterImpl ioHandler = new LLRPIoHandlerAdapterImpl();
        ioHandler.a(true);
        ioHandler.b(false);
        LLRPConnector c = new LLRPConnector(this, sAddress, ioHandler);
        c.a(PORT);
        try {
            // On failure, connection stays null, so stop and errorOccured do nothing for this
            // object.
            c.a(TIMEOUT_MS, false);
        } catch (LLRPConnectionAttemptFailedException | RuntimeIoException e) {
            SdmHandler.gLogger.putt("JavaLtk.run: [%s] no connection: %s\n", sAddress, e.getMessage());
            return SioLlrpInterface.ERROR_READER_NOT_CONNECTED;
        }
        // This is set before configuring, so a connection error during the requests is reported as
        // STATE_CONNECTION_LOST.
        connection = c;
        LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_CONNECTED, 0, "Connected");
        try {
            // ROSpec ID 0 deletes every ROSpec the reader still holds, from this or another client.
            DELETE_ROSPEC delete = new DELETE_ROSPEC();
            delete.b(new UnsignedInteger(0));
            transact(c, delete, "DELETE_ROSPEC");

            // This must come after the delete, because a reader still holding a ROSpec with this
            // ID refuses a second add of it.
            ADD_ROSPEC add = new ADD_ROSPEC();
            add.a(buildRoSpec());
            transact(c, add, "ADD_ROSPEC");

            ENABLE_ROSPEC enable = new ENABLE_ROSPEC();
            enable.b(new UnsignedInteger(ROSPEC_ID));
            transact(c, enable, "ENABLE_ROSPEC");

            // START needs the ROSpec enabled first, so the order is add, enable, start.
            START_ROSPEC start = new START_ROSPEC();
            start.b(new UnsignedInteger(ROSPEC_ID));
            transact(c, start, "START_ROSPEC");
        } catch (Exception e) {
            // Clearing this before closing keeps errorOccured silent and turns a later stop into a
            // no-op.
            connection = null;
            c.e();
            throw e;
        }
        LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_CONFIGURED, 0, "Configured");
        return 0;
    }

    /** Stops the inventory, deletes the ROSpec and closes the connection. */
    public void stop() {
        // The connection is read once; clearing it below makes a second stop return at once.
        LLRPConnector c = connection;
        if (c == null)
            return;
        SdmHandler.gLogger.putt("JavaLtk.stop: %s\n", sAddress);
        LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_DISCONNECTING, 0, "Disconnecting...");
        // Failures here are only logged, and the connection is closed either way.
        try {
            DISABLE_ROSPEC disable = new DISABLE_ROSPEC();
            disable.b(new UnsignedInteger(ROSPEC_ID));
            transact(c, disable, "DISABLE_ROSPEC");
            DELETE_ROSPEC delete = new DELETE_ROSPEC();
            delete.b(new UnsignedInteger(ROSPEC_ID));
            transact(c, delete, "DELETE_ROSPEC");
        } catch (Exception e) {
            SdmHandler.gLogger.putt("JavaLtk.stop: [%s] %s\n", sAddress, e.getMessage());
        }
        // This is cleared before closing, so errors from the close are not reported as a lost
        // connection.
        connection = null;
        c.e();
        LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_DISCONNECTED, 0, "Disconnected");
    }

    /**
     * Immediate start, no stop trigger; all antennas (ID 0); one report per tag (N = 1) with
     * antenna ID and peak RSSI.
     */
    ROSpec buildRoSpec() {
        ROSpec roSpec = new ROSpec();
        roSpec.a(new UnsignedInteger(ROSPEC_ID));
        roSpec.a(new UnsignedByte(0));
        roSpec.a(new ROSpecState(0));

        ROBoundarySpec boundary = new ROBoundarySpec();
        ROSpecStartTrigger startTrigger = new ROSpecStartTrigger();
        startTrigger.a(new ROSpecStartTriggerType(0));
        boundary.a(startTrigger);
        ROSpecStopTrigger stopTrigger = new ROSpecStopTrigger();
        stopTrigger.a(new ROSpecStopTriggerType(0));
        stopTrigger.a(new UnsignedInteger(0));
        boundary.a(stopTrigger);
        roSpec.a(boundary);

        AISpec aiSpec = new AISpec();
        UnsignedShortArray antennas = new UnsignedShortArray();
        antennas.a(new UnsignedShort(0));
        aiSpec.a(antennas);
        AISpecStopTrigger aiStop = new AISpecStopTrigger();
        aiStop.a(new AISpecStopTriggerType(0));
        aiStop.a(new UnsignedInteger(0));
        aiSpec.a(aiStop);
        InventoryParameterSpec inventory = new InventoryParameterSpec();
        inventory.a(new UnsignedShort(1));
        inventory.a(new AirProtocols(1));
        aiSpec.a(inventory);
        roSpec.a(aiSpec);

        ROReportSpec report = new ROReportSpec();
        report.a(new ROReportTriggerType(2));
        report.a(new UnsignedShort(1));
        TagReportContentSelector selector = new TagReportContentSelector();
        selector.h(new Bit(false));
        selector.i(new Bit(false));
        selector.e(new Bit(false));
        selector.b(new Bit(true));
        selector.c(new Bit(false));
        selector.g(new Bit(true));
        selector.d(new Bit(false));
        selector.f(new Bit(false));
        selector.j(new Bit(false));
        selector.a(new Bit(false));
        report.a(selector);
        roSpec.a(report);
        return roSpec;
    }

    /** Sends a request and waits for its reply; anything but M_Success throws. */
    void transact(LLRPConnector c, LLRPMessage request, String name) throws Exception {
        // Every request gets a unique ID, which its reply carries back.
        request.a(new UnsignedInteger(messageId++));
        LLRPMessage reply = c.a(request, TIMEOUT_MS);
        LLRPStatus status = null;
        if (reply instanceof ADD_ROSPEC_RESPONSE)
            status = ((ADD_ROSPEC_RESPONSE) reply).i();
        else if (reply instanceof ENABLE_ROSPEC_RESPONSE)
            status = ((ENABLE_ROSPEC_RESPONSE) reply).i();
        else if (reply instanceof START_ROSPEC_RESPONSE)
            status = ((START_ROSPEC_RESPONSE) reply).i();
        else if (reply instanceof DISABLE_ROSPEC_RESPONSE)
            status = ((DISABLE_ROSPEC_RESPONSE) reply).i();
        else if (reply instanceof DELETE_ROSPEC_RESPONSE)
            status = ((DELETE_ROSPEC_RESPONSE) reply).i();
        else if (reply instanceof ERROR_MESSAGE)
            status = ((ERROR_MESSAGE) reply).i();
        // A reply of an unlisted type counts as a failure, as does any status other than
        // M_Success. The exception text carries the status, or the reply's class name when there
        // is no status.
        if (status == null || !SUCCESS.equals(status.f()))
            throw new Exception(name + " failed: " + (status == null ? reply.getClass().getSimpleName() : status.f() + " " + status.e()));
    }

    @Override
    public void messageReceived(LLRPMessage message) {
        // Keepalives and all other messages end here.
        if (!(message instanceof RO_ACCESS_REPORT))
            return;
        ArrayList<TagData> tags = tagsOf((RO_ACCESS_REPORT) message);
        // The handler is read once because unregisterHandler may clear it from another thread
        // between the check and the send.
        Handler h = mHandler;
        // A report whose tags all lacked an EPC sends nothing.
        if (h != null && tags.size() > 0)
            h.obtainMessage(mWhat, tags).sendToTarget();
    }

    /** The tags of a report with their EPC, antenna and peak RSSI. */
    ArrayList<TagData> tagsOf(RO_ACCESS_REPORT report) {
        ArrayList<TagData> tags = new ArrayList<>();
        for (TagReportData data : report.j()) {
            String epc = null;
            EPCParameter epcParam = data.k();
            if (epcParam instanceof EPC_96)
                epc = ((EPC_96) epcParam).e().toString();
            else if (epcParam instanceof EPCData)
                epc = ((EPCData) epcParam).e().toString();
            // Tags carrying neither EPC form are skipped.
            if (epc == null)
                continue;
            // A report without an antenna ID gives antenna 0, and LLRPhelper applies no antenna
            // filter to such a tag.
            int antenna = data.h() != null ? data.h().e().b() : 0;
            tags.add(new TagData(sAddress, epc, "", antenna, peakRssi(data)));
        }
        return tags;
    }

    /**
     * The peak RSSI in dBm: the standard PeakRSSI, or the vendor's (in hundredths of a dBm) that
     * readers of the vendor send; 0 when the report has neither.
     */
    static int peakRssi(TagReportData data) {
        Integer rssi = new PeakRssiOf().read(data);
        // The standard value wins when both are present.
        if (rssi != null)
            return rssi;
        for (Custom custom : data.j()) {
            if (custom instanceof DordavoPeakRSSI)
                return ((DordavoPeakRSSI) custom).g().f() / 100;
        }
        // At 0 dBm a tag passes the default -100 threshold.
        return 0;
    }

    /**
     * The toolkit decodes PeakRSSI inside TagReportData but has no getter for it: this decodes
     * the report once more into its own layout and reads it there.
     */
    static class PeakRssiOf extends TagReportData {
        Integer read(TagReportData data) {
            a(data.a());
            PeakRSSI peak = layout.get(5);
            return peak == null ? null : Integer.valueOf(peak.e().toString());
        }
    }

    @Override
    public void errorOccured(String message) {
        SdmHandler.gLogger.putt("JavaLtk.errorOccured: [%s] %s\n", sAddress, message);
        // Errors are reported only while connected: not before the connection is made, and not
        // after stop or a failed setup.
        if (connection != null)
            LLRPhelper.SendMessLLRPstr(sAddress, SioLlrpInterface.STATE_CONNECTION_LOST, 0, message);
    }
}
