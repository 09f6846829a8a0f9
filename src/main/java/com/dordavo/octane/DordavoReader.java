/*
 * Connects to an LLRP RFID reader, turns a Settings object into reader configuration and ROSpec
 * messages, and turns the reader's asynchronous messages into listener callbacks.
 * connectWithOptions opens the connection, enables the vendor extensions, loads featureSet through
 * verifyReaderModel and starts the MessageHandler thread. configure then builds SET_READER_CONFIG
 * and ADD_ROSPEC, and configureReader sends them in a fixed sequence; start and stop then enable,
 * start and disable the single ROSpec. Incoming messages go from messageReceived into the
 * handler's queue and on to dispatchMessage, which routes tag reports, reader events and
 * keepalives to listeners. The connection field, the featureSet tables behind every index lookup,
 * the message id counter and the keepalive timer are shared by all these paths.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import org.apache.mina.core.RuntimeIoException;
import org.weldalia.ltk.exceptions.InvalidLLRPMessageException;
import org.weldalia.ltk.generated.custom.enumerations.DordavoAdvancedGPOMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionDiagnosticReportLevel;
import org.weldalia.ltk.generated.custom.enumerations.DordavoFixedFrequencyMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoGPSCoordinatesMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoInventorySearchType;
import org.weldalia.ltk.generated.custom.enumerations.DordavoLinkMonitorMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoLowDutyCycleMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoOptimizedReadMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoPeakRSSIMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoRFDopplerFrequencyMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoRFPhaseAngleMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoReducedPowerMode;
import org.weldalia.ltk.generated.custom.enumerations.DordavoRequestedDataType;
import org.weldalia.ltk.generated.custom.enumerations.DordavoSerializedTIDMode;
import org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS;
import org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS_RESPONSE;
import org.weldalia.ltk.generated.custom.parameters.DordavoAdvancedGPOConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoBlockPermalockOpSpecResult;
import org.weldalia.ltk.generated.custom.parameters.DordavoC1G2DirectionConfig;
import org.weldalia.ltk.generated.custom.parameters.DordavoC1G2LocationConfig;
import org.weldalia.ltk.generated.custom.parameters.DordavoDISpec;
import org.weldalia.ltk.generated.custom.parameters.DordavoDiagnosticReport;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionConfig;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionReporting;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionSectors;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionUserTagPopulationLimit;
import org.weldalia.ltk.generated.custom.parameters.DordavoDisabledAntennas;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnableGPSCoordinates;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnableOptimizedRead;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnablePeakRSSI;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnableRFDopplerFrequency;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnableRFPhaseAngle;
import org.weldalia.ltk.generated.custom.parameters.DordavoEnableSerializedTID;
import org.weldalia.ltk.generated.custom.parameters.DordavoExtendedTagInformation;
import org.weldalia.ltk.generated.custom.parameters.DordavoFixedFrequencyList;
import org.weldalia.ltk.generated.custom.parameters.DordavoGPIDebounceConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoGPSCoordinates;
import org.weldalia.ltk.generated.custom.parameters.DordavoGetQTConfigOpSpecResult;
import org.weldalia.ltk.generated.custom.parameters.DordavoHubConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoInventorySearchMode;
import org.weldalia.ltk.generated.custom.parameters.DordavoLISpec;
import org.weldalia.ltk.generated.custom.parameters.DordavoLinkMonitorConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationAlgorithmControl;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationConfig;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationReporting;
import org.weldalia.ltk.generated.custom.parameters.DordavoLowDutyCycle;
import org.weldalia.ltk.generated.custom.parameters.DordavoMarginReadOpSpecResult;
import org.weldalia.ltk.generated.custom.parameters.DordavoPeakRSSI;
import org.weldalia.ltk.generated.custom.parameters.DordavoPlacementConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoPolarizationControl;
import org.weldalia.ltk.generated.custom.parameters.DordavoRFDopplerFrequency;
import org.weldalia.ltk.generated.custom.parameters.DordavoRFPhaseAngle;
import org.weldalia.ltk.generated.custom.parameters.DordavoReaderTemperature;
import org.weldalia.ltk.generated.custom.parameters.DordavoReducedPowerFrequencyList;
import org.weldalia.ltk.generated.custom.parameters.DordavoRequestedData;
import org.weldalia.ltk.generated.custom.parameters.DordavoSerializedTID;
import org.weldalia.ltk.generated.custom.parameters.DordavoSetQTConfigOpSpecResult;
import org.weldalia.ltk.generated.custom.parameters.DordavoTagReportContentSelector;
import org.weldalia.ltk.generated.custom.parameters.DordavoTiltConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoTransmitPower;
import org.weldalia.ltk.generated.enumerations.AISpecStopTriggerType;
import org.weldalia.ltk.generated.enumerations.AirProtocols;
import org.weldalia.ltk.generated.enumerations.C1G2StateUnawareAction;
import org.weldalia.ltk.generated.enumerations.C1G2TruncateAction;
import org.weldalia.ltk.generated.enumerations.GPIPortState;
import org.weldalia.ltk.generated.enumerations.GetReaderCapabilitiesRequestedData;
import org.weldalia.ltk.generated.enumerations.GetReaderConfigRequestedData;
import org.weldalia.ltk.generated.enumerations.KeepaliveTriggerType;
import org.weldalia.ltk.generated.enumerations.NotificationEventType;
import org.weldalia.ltk.generated.enumerations.ROReportTriggerType;
import org.weldalia.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.weldalia.ltk.generated.enumerations.ROSpecState;
import org.weldalia.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.weldalia.ltk.generated.enumerations.StatusCode;
import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.generated.interfaces.AirProtocolTagData;
import org.weldalia.ltk.generated.interfaces.SpecParameter;
import org.weldalia.ltk.generated.messages.ADD_ROSPEC;
import org.weldalia.ltk.generated.messages.ADD_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.DELETE_ACCESSSPEC;
import org.weldalia.ltk.generated.messages.DELETE_ROSPEC;
import org.weldalia.ltk.generated.messages.DISABLE_ROSPEC;
import org.weldalia.ltk.generated.messages.ENABLE_ROSPEC;
import org.weldalia.ltk.generated.messages.ENABLE_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.messages.ERROR_MESSAGE;
import org.weldalia.ltk.generated.messages.GET_READER_CAPABILITIES;
import org.weldalia.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE;
import org.weldalia.ltk.generated.messages.GET_READER_CONFIG;
import org.weldalia.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.weldalia.ltk.generated.messages.GET_ROSPECS;
import org.weldalia.ltk.generated.messages.GET_ROSPECS_RESPONSE;
import org.weldalia.ltk.generated.messages.KEEPALIVE;
import org.weldalia.ltk.generated.messages.KEEPALIVE_ACK;
import org.weldalia.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT;
import org.weldalia.ltk.generated.messages.SET_READER_CONFIG;
import org.weldalia.ltk.generated.messages.SET_READER_CONFIG_RESPONSE;
import org.weldalia.ltk.generated.messages.START_ROSPEC;
import org.weldalia.ltk.generated.messages.START_ROSPEC_RESPONSE;
import org.weldalia.ltk.generated.parameters.AISpec;
import org.weldalia.ltk.generated.parameters.AISpecStopTrigger;
import org.weldalia.ltk.generated.parameters.AntennaConfiguration;
import org.weldalia.ltk.generated.parameters.AntennaProperties;
import org.weldalia.ltk.generated.parameters.C1G2BlockWriteOpSpecResult;
import org.weldalia.ltk.generated.parameters.C1G2EPCMemorySelector;
import org.weldalia.ltk.generated.parameters.C1G2Filter;
import org.weldalia.ltk.generated.parameters.C1G2InventoryCommand;
import org.weldalia.ltk.generated.parameters.C1G2KillOpSpecResult;
import org.weldalia.ltk.generated.parameters.C1G2LockOpSpecResult;
import org.weldalia.ltk.generated.parameters.C1G2RFControl;
import org.weldalia.ltk.generated.parameters.C1G2Read;
import org.weldalia.ltk.generated.parameters.C1G2ReadOpSpecResult;
import org.weldalia.ltk.generated.parameters.C1G2SingulationControl;
import org.weldalia.ltk.generated.parameters.C1G2TagInventoryMask;
import org.weldalia.ltk.generated.parameters.C1G2TagInventoryStateUnawareFilterAction;
import org.weldalia.ltk.generated.parameters.C1G2WriteOpSpecResult;
import org.weldalia.ltk.generated.parameters.C1G2_CRC;
import org.weldalia.ltk.generated.parameters.C1G2_PC;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.EPCData;
import org.weldalia.ltk.generated.parameters.EPC_96;
import org.weldalia.ltk.generated.parameters.EventNotificationState;
import org.weldalia.ltk.generated.parameters.EventsAndReports;
import org.weldalia.ltk.generated.parameters.GPIPortCurrentState;
import org.weldalia.ltk.generated.parameters.GPITriggerValue;
import org.weldalia.ltk.generated.parameters.GeneralDeviceCapabilities;
import org.weldalia.ltk.generated.parameters.InventoryParameterSpec;
import org.weldalia.ltk.generated.parameters.KeepaliveSpec;
import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.generated.parameters.PeriodicTriggerValue;
import org.weldalia.ltk.generated.parameters.RFReceiver;
import org.weldalia.ltk.generated.parameters.RFTransmitter;
import org.weldalia.ltk.generated.parameters.ROBoundarySpec;
import org.weldalia.ltk.generated.parameters.ROReportSpec;
import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.generated.parameters.ROSpecEvent;
import org.weldalia.ltk.generated.parameters.ROSpecStartTrigger;
import org.weldalia.ltk.generated.parameters.ROSpecStopTrigger;
import org.weldalia.ltk.generated.parameters.ReaderEventNotificationSpec;
import org.weldalia.ltk.generated.parameters.TagReportContentSelector;
import org.weldalia.ltk.generated.parameters.TagReportData;
import org.weldalia.ltk.generated.parameters.UTCTimestamp;
import org.weldalia.ltk.net.LLRPConnection;
import org.weldalia.ltk.net.LLRPConnectionAttemptFailedException;
import org.weldalia.ltk.net.LLRPConnector;
import org.weldalia.ltk.net.LLRPEndpoint;
import org.weldalia.ltk.net.LLRPIoHandlerAdapterImpl;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.BitArray_HEX;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.TwoBitField;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedIntegerArray;
import org.weldalia.ltk.types.UnsignedLong_DATETIME;
import org.weldalia.ltk.types.UnsignedShort;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * Every ROSpec message built or sent here (add, enable, start, disable) uses the same ROSpec id,
 * 14150, so only the one spec this class adds is addressed; changing the id in one place but not
 * the others would make enable, start or disable name a spec that was never added. Requests are
 * issued on the caller's thread with responseTimeout, while listener callbacks for incoming
 * messages run on the MessageHandler thread.
 */
public class DordavoReader implements LLRPEndpoint, KeepaliveTimeoutListener {
    /**
     * Antenna id 0, used only in applyReaderSettings as the id of the single AntennaConfiguration
     * that carries the fixed frequency list. Being static, the one object is shared by every
     * instance.
     */
    private static final UnsignedShort allAntennasId = new UnsignedShort(0);
    /**
     * Null means not connected: connectWithOptions sets it, disconnect and a failed connect
     * attempt clear it, and isConnected, start, stop and configureReader test it. The other
     * request methods use it directly, so they need a prior connect.
     */
    LLRPConnection connection;
    /**
     * Every listener is optional: each dispatch path tests the relevant field for null and skips
     * only the callback, so reports and events that arrive with no listener set are still built
     * and then dropped.
     */
    TagReportListener tagReportListener;
    TagOpCompleteListener tagOpCompleteListener;
    LocationReportListener locationReportListener;
    DirectionReportListener directionReportListener;
    DiagnosticsReportListener diagnosticsReportListener;
    GpiChangeListener gpiChangeListener;
    AntennaChangeListener antennaChangeListener;
    KeepaliveListener keepaliveListener;
    ConnectionLostListener connectionLostListener;
    ReaderStartListener readerStartListener;
    ReaderStopListener readerStopListener;
    BufferWarningListener bufferWarningListener;
    BufferOverflowListener bufferOverflowListener;
    ConnectionAttemptListener connectionAttemptListener;
    ConnectionCloseListener connectionCloseListener;
    /**
     * Starts as a default-constructed FeatureSet and is replaced by the reader's own capabilities
     * in verifyReaderModel. The frequency, Tx power and Rx sensitivity lookups, the model checks
     * and getDefaultSettings all read it, so settings must be built after connecting for their
     * indexes to match the connected reader.
     */
    FeatureSet featureSet = new FeatureSet();
    /**
     * Read and advanced by nextMessageId; each message takes its id when it is built, so
     * buildSetReaderConfig and buildAddRoSpec use up ids even if their messages are never sent.
     */
    int messageIdCounter = 0;
    /**
     * Created in the constructor with this reader as its timeout listener; buildSetReaderConfig
     * sets its period to one and a half keepalive periods, and handleKeepalive stops and restarts
     * it on each KEEPALIVE.
     */
    KeepaliveTimer keepaliveTimer;
    /**
     * Null until startMessageHandler runs at the end of connectWithOptions; messageReceived hands
     * every incoming message to it.
     */
    MessageHandler messageHandler;
    String host;
    /**
     * Both timeouts come from the one constructor argument: responseTimeout goes with each
     * request, connectionTimeout with the connect attempt.
     */
    int responseTimeout;
    int connectionTimeout;

    /**
     * The timer is wired to this object before any connection exists, so onTimeout can fire as
     * soon as the timer is started. The host set here is replaced by the hostname of the next
     * successful connect.
     */
    public DordavoReader(final String host, final String username, final int timeout) {
        this.keepaliveTimer = new KeepaliveTimer();
        this.keepaliveTimer.setTimeoutListener(this);
        this.messageHandler = null;
        this.host = host;
        this.responseTimeout = timeout;
        this.connectionTimeout = timeout;
    }

    /**
     * Maps each reduced-power frequency to its 1-based position in the sorted frequency list and
     * packs the positions into a list with mode 1. The first frequency that getFrequencyIndex
     * cannot find, returned as 0, aborts the build with an exception naming it. An empty frequency
     * list gives an empty array, and buildAiSpec then leaves the parameter out.
     */
    private DordavoReducedPowerFrequencyList buildReducedPowerFrequencyList(final Settings settings) throws OctaneSdkException {
        final DordavoReducedPowerFrequencyList reducedFrequencyList = new DordavoReducedPowerFrequencyList();
        reducedFrequencyList.a(new DordavoReducedPowerMode(1));
        final UnsignedShortArray frequencyList = new UnsignedShortArray();
        short frequencyIndex;
        for (final double frequency : settings.getReducedPowerFrequencies()) {
            frequencyIndex = this.getFrequencyIndex(frequency);
            if (frequencyIndex == 0) {
                throw new OctaneSdkException("The specified transmit frequency is invalid : " + frequency);
            }
            frequencyList.a(new UnsignedShort(frequencyIndex));
        }
        reducedFrequencyList.a(frequencyList);
        return reducedFrequencyList;
    }

    public void setTagReportListener(final TagReportListener listener) {
        this.tagReportListener = listener;
    }

    /**
     * Sends DELETE_ACCESSSPEC with id 0. A TimeoutException becomes an OctaneSdkException carrying
     * its message, and a null reply is reported by checkResponse as a timeout; the reply's status
     * is not examined. deleteRoSpec below follows the same pattern for DELETE_ROSPEC.
     */
    void deleteAccessSpec() throws OctaneSdkException {
        final DELETE_ACCESSSPEC deleteAccessSpec = new DELETE_ACCESSSPEC();
        deleteAccessSpec.a(this.nextMessageId());
        deleteAccessSpec.b(new UnsignedInteger(0));
        LLRPMessage response = null;
        try {
            response = this.connection.a(deleteAccessSpec, this.responseTimeout);
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        }
        this.checkResponse("DELETE_ACCESSSPEC", response, null);
    }

    void deleteRoSpec() throws OctaneSdkException {
        final DELETE_ROSPEC deleteRoSpec = new DELETE_ROSPEC();
        deleteRoSpec.a(this.nextMessageId());
        deleteRoSpec.b(new UnsignedInteger(0));
        LLRPMessage response = null;
        try {
            response = this.connection.a(deleteRoSpec, this.responseTimeout);
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        }
        this.checkResponse("DELETE_ROSPEC", response, null);
    }

    /**
     * Disables ROSpec 14150, the id buildAddRoSpec gives the spec. throwTimeout always throws, so
     * the code after the catch runs only when the connection call returned; as with the deletes,
     * only a null reply is treated as an error here.
     */
    void disableRoSpec() throws OctaneSdkException {
        final DISABLE_ROSPEC disableSpec = new DISABLE_ROSPEC();
        disableSpec.b(new UnsignedInteger(14150));
        disableSpec.a(this.nextMessageId());

        LLRPMessage response = null;

        try {
            response = this.connection.a(disableSpec, this.responseTimeout);
        } catch (TimeoutException e) {
            this.throwTimeout("DISABLE_ROSPEC");
        }

        this.checkResponse("DISABLE_ROSPEC", response, null);
    }

    /**
     * Does nothing when not connected, so a second call has no effect. The keepalive timer is
     * stopped first so it cannot report a lost connection during teardown, and the field is
     * cleared before the handler thread is stopped, so isConnected is already false while the
     * thread winds down. The join waits at most 5000 ms; the field keeps the stopped thread, which
     * startMessageHandler replaces once it is no longer alive.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.keepaliveTimer.stop();
            ((LLRPConnector) this.connection).e();
            this.connection = null;
            // The handler thread is only started once the connection has been fully set up
            if (this.messageHandler != null) {
                // The interrupt ends the handler's run loop: a blocking take on the queue throws
                // InterruptedException, while a message already being dispatched is finished
                // first.
                this.messageHandler.interrupt();
                try {
                    this.messageHandler.join(5000L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the extension-enabling message and requires M_Success in the reply status. The catch
     * for Exception also catches the OctaneSdkException thrown inside the try, and any
     * ClassCastException or NullPointerException from an unexpected or missing reply, so all leave
     * as one OctaneSdkException; for a bad status the text reads "OctaneSdk exception: OctaneSdk
     * exception: received invalid ...".
     */
    void enableExtensions() throws OctaneSdkException {
        try {
            final DORDAVO_ENABLE_EXTENSIONS enableMessage = new DORDAVO_ENABLE_EXTENSIONS();
            enableMessage.a(this.nextMessageId());
            final LLRPMessage response = this.connection.a(enableMessage, this.responseTimeout);
            final DORDAVO_ENABLE_EXTENSIONS_RESPONSE enableResponse = (DORDAVO_ENABLE_EXTENSIONS_RESPONSE) response;
            final StatusCode success = new StatusCode("M_Success");
            if (!enableResponse.i().f().equals(success)) {
                throw new OctaneSdkException("OctaneSdk exception: received invalid Dordavo extension response from reader");
            }
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        } catch (Exception e2) {
            throw new OctaneSdkException("OctaneSdk exception: " + e2.getMessage());
        }
    }

    /**
     * Enables ROSpec 14150; start calls it before startRoSpec, and configureReader calls it as its
     * last step. After checkResponse, a status other than M_Success throws with the string
     * returned by response.h(); if h() itself throws InvalidLLRPMessageException, that exception's
     * message is used instead. startRoSpec and addRoSpec use the same two-step check.
     */
    void enableRoSpec() throws OctaneSdkException {
        final ENABLE_ROSPEC enableSpec = new ENABLE_ROSPEC();
        enableSpec.b(new UnsignedInteger(14150));
        enableSpec.a(this.nextMessageId());

        LLRPMessage response = null;

        try {
            response = this.connection.a(enableSpec, this.responseTimeout);
        } catch (TimeoutException e) {
            this.throwTimeout("ENABLE_ROSPEC");
        }

        this.checkResponse("ENABLE_ROSPEC", response, null);
        final ENABLE_ROSPEC_RESPONSE enableResponse = (ENABLE_ROSPEC_RESPONSE) response;
        final StatusCode success = new StatusCode("M_Success");
        if (!enableResponse.i().f().equals(success)) {
            try {
                final String errorDetail = response.h();
                throw new OctaneSdkException("OctaneSdk exception: " + errorDetail);
            } catch (InvalidLLRPMessageException e2) {
                throw new OctaneSdkException("OctaneSdk exception: " + e2.getMessage());
            }
        }
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Requests capabilities with requested-data code 0 and accepts only a reply whose status is
     * M_Success and, when general device capabilities are present, whose deviceCap.e() value
     * equals 25882; a reply without them skips that check. Every failure, including its own
     * exceptions and a timeout, is caught by the catch for Exception and rethrown wrapped, so
     * messages gain an extra "OctaneSdk exception: " prefix.
     */
    GET_READER_CAPABILITIES_RESPONSE getReaderCapabilities() throws OctaneSdkException {
        final GET_READER_CAPABILITIES getCapabilities = new GET_READER_CAPABILITIES();
        getCapabilities.a(new GetReaderCapabilitiesRequestedData(0));
        getCapabilities.a(this.nextMessageId());

        try {
            final GET_READER_CAPABILITIES_RESPONSE capResponse = (GET_READER_CAPABILITIES_RESPONSE) this.connection.a(getCapabilities, this.responseTimeout);
            final StatusCode statusCode = capResponse.l().f();
            final StatusCode success = new StatusCode("M_Success");
            if (!statusCode.equals(success)) {
                throw new OctaneSdkException("OctaneSdk exception. [status]=[" + statusCode.a() + "]");
            }
            final GeneralDeviceCapabilities deviceCap = capResponse.j();
            if (deviceCap != null && !deviceCap.e().equals(new UnsignedInteger(25882))) {
                throw new OctaneSdkException("OctaneSdk must use Dordavo model Reader, not " + deviceCap.e().toString());
            }
            return capResponse;
        } catch (Exception e) {
            throw new OctaneSdkException("OctaneSdk exception: " + e.getMessage());
        }
    }

    /**
     * Asks for all configuration, with requested-data code 0, plus the Dordavo data selected by
     * code 2000. The antenna, GPI and GPO selectors are all 0.
     */
    GET_READER_CONFIG_RESPONSE getReaderConfig() throws OctaneSdkException {
        return this.getReaderConfigData(new GetReaderConfigRequestedData(0), new DordavoRequestedDataType(2000));
    }

    /**
     * Post-increment: the current counter value is returned and then advanced, so the first
     * message gets id 0, the next 1, and so on.
     */
    UnsignedInteger nextMessageId() {
        return new UnsignedInteger(this.messageIdCounter++);
    }

    /**
     * Only reports whether the field is set and does not probe the link; after a keepalive timeout
     * it stays true until disconnect is called, because onTimeout only notifies.
     */
    public boolean isConnected() {
        return this.connection != null;
    }

    /**
     * Only queues the message; dispatching and all listener calls happen later on the
     * MessageHandler thread, in arrival order, so this callback returns without waiting for any
     * listener.
     */
    @Override
    public void messageReceived(final LLRPMessage message) {
        this.messageHandler.enqueue(message);
    }

    /**
     * Location support, and with it the spatial specs in buildSpec and the placement and reporting
     * settings in buildSetReaderConfig, depends only on the model held in featureSet, which
     * describes the reader only after verifyReaderModel has run.
     */
    public boolean supportsLocation() {
        return this.featureSet != null && this.featureSet.getReaderModel().isXArray();
    }

    /**
     * applyReaderSettings sends polarization control only when this returns true, that is for
     * XArray and XSpan models.
     */
    public boolean supportsPolarization() {
        return this.featureSet != null && this.featureSet.getReaderModel().isXArrayOrXSpan();
    }

    public boolean isXSpan() {
        return this.featureSet != null && this.featureSet.getReaderModel() == ReaderModel.XSpan;
    }

    /**
     * Seeds Settings with the reader id, maximum Tx power, maximum Rx sensitivity and firmware
     * version from featureSet, so the defaults reflect the connected reader only after connecting.
     */
    public Settings getDefaultSettings() {
        return new Settings(this.featureSet.getReaderId(), this.featureSet.getMaxTxPower(), this.featureSet.getMaxRxSensitivity(), this.featureSet.getFirmwareVersion());
    }

    /**
     * Queries the reader on every call and returns a fresh FeatureSet without storing it;
     * verifyReaderModel is the caller that keeps the result.
     */
    public FeatureSet getFeatureSet() throws OctaneSdkException {
        final GET_READER_CAPABILITIES_RESPONSE response = this.getReaderCapabilities();
        return new FeatureSet(response);
    }

    /**
     * Builds a snapshot from two round trips: GET_READER_CONFIG for antennas, GPIs and the custom
     * temperature, tilt and hub parameters, then GET_ROSPECS for the spec's state. The connection
     * flag comes from isConnected, which is true whenever both requests have succeeded.
     */
    public Status getStatus() throws OctaneSdkException {
        Status status = new Status();
        GET_READER_CONFIG_RESPONSE config = this.getReaderConfig();
        AntennaStatusGroup antennaStatuses = new AntennaStatusGroup();
        // Each antenna in the reply gives one AntennaStatus with its connected flag and port
        // number. The antenna and custom lists are iterated directly, while the GPI list below is
        // tested for null and GPI status is applied only when that list is present.
        for (AntennaProperties ap : config.j()) {
            AntennaStatus antennaStatus = new AntennaStatus();
            antennaStatus.setConnected(ap.e().f());
            antennaStatus.setPortNumber(ap.f().f());
            antennaStatuses.addStatus(antennaStatus);
        }
        status.applyAntennaStatus(antennaStatuses);
        if (config.l() != null) {
            GpiStatusGroup gpiStatuses = new GpiStatusGroup();
            for (GPIPortCurrentState megg : config.l()) {
                GpiStatus gpiStatus = new GpiStatus();
                gpiStatus.setPort(megg.e().f());
                // A GPI's state is set to true only for state code 1; every other code, including
                // any unknown one, maps to false.
                if (megg.f().c() == 1) {
                    gpiStatus.setState(true);
                } else {
                    gpiStatus.setState(false);
                }
                gpiStatuses.addStatus(gpiStatus);
            }
            status.applyGpiStatus(gpiStatuses);
        }
        status.applyBooleanStatus(this.isConnected());
        // Each temperature parameter in the custom list is passed to applyShortStatus in list
        // order; the tilt loop below does the same with setTiltSensorValue, building one
        // TiltSensorValue per tilt parameter.
        for (final Custom custom : config.k()) {
            if (custom instanceof DordavoReaderTemperature) {
                final DordavoReaderTemperature readerTemp = (DordavoReaderTemperature) custom;
                status.applyShortStatus(readerTemp.g().f());
            }
        }
        for (final Custom custom : config.k()) {
            if (custom instanceof DordavoTiltConfiguration) {
                final DordavoTiltConfiguration tiltConfig = (DordavoTiltConfiguration) custom;
                final TiltSensorValue tiltSensorValue = new TiltSensorValue();
                tiltSensorValue.setTiltX(tiltConfig.g().c());
                tiltSensorValue.setTiltY(tiltConfig.h().c());
                status.setTiltSensorValue(tiltSensorValue);
            }
        }
        // Hub statuses are applied even when the reply holds no hub parameter, in which case the
        // group is empty. Each hub's fault code is mapped through HubFaultStatus.fromCode.
        AntennaHubStatusGroup hubStatuses = new AntennaHubStatusGroup();
        for (final Custom custom : config.k()) {
            if (custom instanceof DordavoHubConfiguration) {
                DordavoHubConfiguration hubConfig = (DordavoHubConfiguration) custom;
                AntennaHubStatus hubStatus = new AntennaHubStatus();
                hubStatus.setPortNumber(hubConfig.h().f());
                hubStatus.setFaultStatus(HubFaultStatus.fromCode(hubConfig.g().c()));
                hubStatuses.addStatus(hubStatus);
            }
        }
        status.applyAntennaHubStatus(hubStatuses);
        // The flag is first set to false and switched to true only when the first returned ROSpec
        // has state code 2; an empty ROSpec list, or any other state, leaves it false. Only the
        // first spec is inspected, matching the single ROSpec this class adds.
        status.applyOtherBooleanStatus(false);
        GET_ROSPECS_RESPONSE roSpecResponse = this.getRoSpecs();
        List<ROSpec> roSpecs = roSpecResponse.j();
        if (roSpecs.size() > 0 && roSpecs.get(0).e().equals(new ROSpecState(2))) {
            status.applyOtherBooleanStatus(true);
        }
        return status;
    }

    /**
     * Sends SET_READER_CONFIG with nothing but the reset flag set to true. A null reply becomes a
     * timeout error, and a status other than M_Success ends in the fixed "Reset to factory
     * defaults failures" message without the reader's detail.
     */
    void resetToFactoryDefaults() throws OctaneSdkException {
        final SET_READER_CONFIG resetConfig = new SET_READER_CONFIG();
        resetConfig.a(this.nextMessageId());
        resetConfig.a(new Bit(true));
        LLRPMessage response = null;
        try {
            response = this.connection.a(resetConfig, this.responseTimeout);
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        }
        this.checkResponse("Reset to factory defaults", response, null);
        final SET_READER_CONFIG_RESPONSE setConfigResponse = (SET_READER_CONFIG_RESPONSE) response;
        final StatusCode success = new StatusCode("M_Success");
        if (!setConfigResponse.i().f().equals(success)) {
            throw new OctaneSdkException("Reset to factory defaults" + " failures");
        }
    }

    @Override
    public String toString() {
        return this.host;
    }

    /**
     * Requires a connection but not a prior configure; it enables ROSpec 14150 and then starts it.
     * After configure the spec has already been enabled by configureReader, so the enable here is
     * a repeat.
     */
    public void start() throws OctaneSdkException {
        if (this.connection == null) {
            throw new OctaneSdkException("You must connect to the reader before starting it.");
        }
        this.enableRoSpec();
        this.startRoSpec();
    }

    void startMessageHandler() {
        // A new handler is made only when there is none or the old thread has ended; the new
        // thread has a fresh queue, so anything left in a dead handler's queue is never
        // dispatched.
        if (this.messageHandler == null || !this.messageHandler.isAlive()) {
            (this.messageHandler = new MessageHandler(this)).start();
        }
    }

    /**
     * Starts ROSpec 14150. A TimeoutException surfaces with the exception's own message rather
     * than through throwTimeout; the reply is then checked as in enableRoSpec.
     */
    void startRoSpec() throws OctaneSdkException {
        final START_ROSPEC startSpec = new START_ROSPEC();
        final UnsignedInteger roSpecId = new UnsignedInteger(14150);
        startSpec.a(this.nextMessageId());
        startSpec.b(roSpecId);

        LLRPMessage response = null;

        try {
            response = this.connection.a(startSpec, this.responseTimeout);
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        }

        this.checkResponse("START_ROSPEC", response, null);

        final START_ROSPEC_RESPONSE startResponse = (START_ROSPEC_RESPONSE) response;
        final StatusCode success = new StatusCode("M_Success");

        if (!startResponse.i().f().equals(success)) {
            try {
                final String errorDetail = response.h();
                throw new OctaneSdkException("OctaneSdk exception: " + errorDetail);
            } catch (InvalidLLRPMessageException e2) {
                throw new OctaneSdkException("OctaneSdk exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Only disables the ROSpec and does not delete it, so start can run it again without a new
     * configure. Without a connection this returns silently, whereas start throws.
     */
    public void stop() throws OctaneSdkException {
        if (this.connection != null) {
            this.disableRoSpec();
        }
    }

    /**
     * The fetched FeatureSet is stored before the model check, so even a rejected reader leaves
     * featureSet describing it. For model code 1000000 the connection is closed through disconnect
     * before throwing, so the caller is left disconnected.
     */
    void verifyReaderModel() throws OctaneSdkException {
        this.featureSet = this.getFeatureSet();
        if (this.featureSet.getModelCode() == 1000000) {
            this.disconnect();
            throw new OctaneSdkException("The Octane SDK does not support the Speedway R1000 reader.");
        }
    }

    /**
     * Returns an empty config when settings, the spatial config or the direction config is null.
     * Otherwise it copies the field of view, the tag age and update intervals in seconds, and the
     * user tag population limit, each interval and the limit wrapped in an UnsignedShort.
     */
    private DordavoDirectionConfig buildDirectionConfig(final Settings s) {
        final DordavoDirectionConfig config = new DordavoDirectionConfig();
        if (s != null && s.getSpatialConfig() != null && s.getSpatialConfig().getDirectionConfig() != null) {
            final DirectionConfig dc = s.getSpatialConfig().getDirectionConfig();
            config.a(dc.getFieldOfView().getLlrpValue());
            config.a(new UnsignedShort(dc.getTagAgeIntervalSeconds()));
            config.b(new UnsignedShort(dc.getUpdateIntervalSeconds()));
            final DordavoDirectionUserTagPopulationLimit userPop = new DordavoDirectionUserTagPopulationLimit();
            userPop.a(new UnsignedShort(dc.getUserTagPopulationLimit()));
            config.a(userPop);
        }
        return config;
    }

    public void setLocationReportListener(final LocationReportListener listener) {
        this.locationReportListener = listener;
    }

    /**
     * Builds an DordavoLISpec from the settings. With null settings, it returns a spec with empty
     * location and C1G2 configs. Note that getSpatialConfig() is dereferenced without a null check
     * once settings is non-null.
     */
    DordavoLISpec buildLocationSpec(final Settings settings) throws OctaneSdkException {
        final DordavoLocationConfig lc = new DordavoLocationConfig();
        final DordavoC1G2LocationConfig c1g2Config = new DordavoC1G2LocationConfig();
        if (settings != null) {
            final LocationConfig locConfig = settings.getSpatialConfig().getLocationConfig();
            // A null location config leaves lc empty, yet filters, reader mode and session are
            // still added to the C1G2 config below.
            if (locConfig != null) {
                lc.a(new UnsignedShort(locConfig.getComputeWindowSeconds()));
                lc.b(new UnsignedShort(locConfig.getTagAgeIntervalSeconds()));
                lc.c(new UnsignedShort(locConfig.getUpdateIntervalSeconds()));
                // DordavoDisabledAntennas is attached only when ports are listed, so that an empty
                // list is not sent.
                if (!locConfig.getDisabledAntennaPorts().isEmpty()) {
                    final DordavoDisabledAntennas disabledAntennas = new DordavoDisabledAntennas();
                    final UnsignedShortArray disabledAntennaIds = new UnsignedShortArray();
                    for (final short antennaId : locConfig.getDisabledAntennaPorts()) {
                        disabledAntennaIds.a(new UnsignedShort(antennaId));
                    }
                    disabledAntennas.a(disabledAntennaIds);
                    lc.a(disabledAntennas);
                }
                // Algorithm ids follow the same rule as disabled antennas: the parameter appears
                // only when at least one id is listed.
                if (!locConfig.getAlgorithmControl().isEmpty()) {
                    final DordavoLocationAlgorithmControl algorithmControl = new DordavoLocationAlgorithmControl();
                    final UnsignedIntegerArray algorithmIds = new UnsignedIntegerArray();
                    for (final int algoId : locConfig.getAlgorithmControl()) {
                        algorithmIds.a(new UnsignedInteger(algoId));
                    }
                    algorithmControl.a(algorithmIds);
                    lc.a(algorithmControl);
                }
                final DordavoTransmitPower transmitPower = this.buildTransmitPower(locConfig.getTxPowerInDbm());
                // At maximum Tx power, no DordavoTransmitPower is attached, so the reader uses its
                // default. An index of 0 is rejected only when an explicit power value was
                // requested.
                if (!locConfig.isMaxTxPower()) {
                    if (transmitPower.g().f() == 0) {
                        throw new OctaneSdkException("Invalid Tx Power setting");
                    }
                    c1g2Config.a(transmitPower);
                }
            }
            // buildFilters returns null for TagFilterMode.None, so no filter list is set;
            // otherwise one or two filters are attached.
            final C1G2Filter[] filters = this.buildFilters(settings.getFilterSettings());
            if (filters != null) {
                c1g2Config.a(Arrays.asList(filters));
            }
            // The reader mode code and the session go in last; the session is packed by
            // buildTwoBitField, so session 2 becomes the bits 1, 0 and an out-of-range session
            // such as 5 becomes 0, 0.
            c1g2Config.a(new UnsignedShort(settings.getReaderMode().getCode()));
            c1g2Config.a(this.buildTwoBitField(settings.getSession()));
        }
        final DordavoLISpec dordavoLISpec = new DordavoLISpec();
        dordavoLISpec.a(lc);
        dordavoLISpec.a(c1g2Config);
        return dordavoLISpec;
    }

    /**
     * Picks the spec by spatial mode: Direction gives a direction spec, Location a location spec,
     * and every other mode the plain AISpec built from the antenna settings.
     */
    SpecParameter buildSpatialSpec(final Settings settings) throws OctaneSdkException {
        switch (settings.getSpatialConfig().getSpatialMode()) {
            case Direction: {
                return this.buildDiSpec(settings);
            }
            case Location: {
                return this.buildLocationSpec(settings);
            }
            default: {
                return this.buildAiSpec(settings);
            }
        }
    }

    /**
     * Only readers for which supportsLocation holds consult the spatial mode; on any other model
     * the settings' spatial mode is ignored and an AISpec is always built.
     */
    SpecParameter buildSpec(final Settings settings) throws OctaneSdkException {
        return this.supportsLocation() ? this.buildSpatialSpec(settings) : this.buildAiSpec(settings);
    }

    public void setDirectionReportListener(final DirectionReportListener listener) {
        this.directionReportListener = listener;
    }

    public void setAntennaChangeListener(final AntennaChangeListener listener) {
        this.antennaChangeListener = listener;
    }

    public void setConnectionLostListener(final ConnectionLostListener listener) {
        this.connectionLostListener = listener;
    }

    public void setReaderStartListener(final ReaderStartListener listener) {
        this.readerStartListener = listener;
    }

    public void setReaderStopListener(final ReaderStopListener listener) {
        this.readerStopListener = listener;
    }

    public void setBufferWarningListener(final BufferWarningListener listener) {
        this.bufferWarningListener = listener;
    }

    public void setBufferOverflowListener(final BufferOverflowListener listener) {
        this.bufferOverflowListener = listener;
    }

    public void setConnectionAttemptListener(final ConnectionAttemptListener listener) {
        this.connectionAttemptListener = listener;
    }

    /**
     * Registered with keepaliveTimer in the constructor. It only informs the listener; the
     * connection stays open and isConnected stays true, so any recovery is left to the listener.
     */
    @Override
    public void onTimeout() {
        if (this.connectionLostListener != null) {
            this.connectionLostListener.onConnectionLost(this);
        }
    }

    /**
     * Error descriptions delivered through this LLRPEndpoint callback are discarded.
     */
    @Override
    public void errorOccured(final String errorDescription) {
    }

    /**
     * Runs on the MessageHandler thread. Stopping and starting the timer restarts it on every
     * keepalive, which also starts it again after configureReader has stopped it. The ack takes
     * msg.d() from the keepalive and goes to the single-argument connection call, and the listener
     * is told only after the ack.
     */
    void handleKeepalive(final KEEPALIVE msg) {
        this.keepaliveTimer.stop();
        this.keepaliveTimer.start();
        final KEEPALIVE_ACK keepaliveAck = new KEEPALIVE_ACK();
        keepaliveAck.a(msg.d());
        this.connection.a(keepaliveAck);
        if (this.keepaliveListener != null) {
            this.keepaliveListener.onKeepalive(this, new KeepaliveEvent());
        }
    }

    /**
     * The three parts are built independently, and each is empty when settings or its direction
     * config is missing, so a DISpec is returned even then. Filter and Tx power errors from the
     * C1G2 part propagate.
     */
    DordavoDISpec buildDiSpec(final Settings s) throws OctaneSdkException {
        final DordavoDISpec diSpec = new DordavoDISpec();
        diSpec.a(this.buildDirectionConfig(s));
        diSpec.a(this.buildC1G2DirectionConfig(s));
        diSpec.a(this.buildDirectionSectors(s));
        return diSpec;
    }

    /**
     * The GET_ROSPECS reply passes two checks: a null reply becomes a timeout error, and a nonzero
     * status code in response.i() throws with its details.
     */
    GET_ROSPECS_RESPONSE getRoSpecs() throws OctaneSdkException {
        final GET_ROSPECS roSpecQuery = new GET_ROSPECS();
        roSpecQuery.a(this.nextMessageId());
        GET_ROSPECS_RESPONSE response = null;
        try {
            response = (GET_ROSPECS_RESPONSE) this.connection.a(roSpecQuery, this.responseTimeout);
        } catch (TimeoutException e) {
            throw new OctaneSdkException("OctaneSdk timeout exception: " + e.getMessage());
        }
        this.checkResponse("GET_ROSPECS", response, null);
        this.checkStatus(response.i(), null, "GET_ROSPECS");
        return response;
    }

    /**
     * Enabled antennas are walked twice with the same isEnabled test: once to list and count them
     * for the AISpec, and again to give each one an AntennaConfiguration, so both passes see the
     * same set of ports.
     */
    AISpec buildAiSpec(final Settings settings) throws OctaneSdkException {
        final AISpec aiSpec = new AISpec();
        // With no enabled antenna the count stays 0, the AISpec gets an empty antenna list, and no
        // InventoryParameterSpec is attached.
        short aiSpecAntennaCount = 0;
        final UnsignedShortArray aiSpecAntennas = new UnsignedShortArray();
        for (final AntennaConfig ac : settings.getAntennaConfigGroup()) {
            if (ac.isEnabled()) {
                aiSpecAntennas.a(new UnsignedShort(ac.getAntennaPort()));
                ++aiSpecAntennaCount;
            }
        }
        aiSpec.a(aiSpecAntennas);
        // The AISpec stop trigger is fixed at type 0 with value 0; no setting affects it.
        final AISpecStopTrigger aiStop = new AISpecStopTrigger();
        final AISpecStopTriggerType aiStopTriggerType = new AISpecStopTriggerType();
        aiStopTriggerType.d(0);
        aiStop.a(aiStopTriggerType);
        aiStop.a(new UnsignedInteger(0));
        aiSpec.a(aiStop);
        // One C1G2InventoryCommand object is shared by every antenna's configuration below, so the
        // filters, low duty cycle, search mode and frequency lists added to it apply to all
        // enabled antennas alike.
        final C1G2InventoryCommand c1g2InvCmd = new C1G2InventoryCommand();
        c1g2InvCmd.a(new Bit(false));
        final C1G2RFControl rfControl = new C1G2RFControl();
        final C1G2Filter[] filters = this.buildFilters(settings.getFilterSettings());
        if (filters != null) {
            c1g2InvCmd.a(Arrays.asList(filters));
        }
        // The reader mode code goes into the RF control; its second field is fixed at 0.
        rfControl.a(new UnsignedShort(settings.getReaderMode().getCode()));
        rfControl.b(new UnsignedShort(0));
        c1g2InvCmd.a(rfControl);
        final C1G2SingulationControl singulationControl = new C1G2SingulationControl();
        // Singulation takes the session packed into two bits, the tag population from settings,
        // and a fixed 0 for the remaining field.
        singulationControl.a(this.buildTwoBitField(settings.getSession()));
        singulationControl.a(new UnsignedShort(settings.getTagPopulation()));
        singulationControl.a(new UnsignedInteger(0));
        c1g2InvCmd.a(singulationControl);
        // Low duty cycle is attached only when enabled, with mode 1 and the on and off durations
        // from settings.
        if (settings.getLowDutyCycleSettings().getEnabled()) {
            final DordavoLowDutyCycle lowDutyCycle = new DordavoLowDutyCycle();
            lowDutyCycle.a(new DordavoLowDutyCycleMode(1));
            lowDutyCycle.a(new UnsignedShort(settings.getLowDutyCycleSettings().getOnDuration()));
            lowDutyCycle.b(new UnsignedShort(settings.getLowDutyCycleSettings().getOffDuration()));
            c1g2InvCmd.a(lowDutyCycle);
        }
        final DordavoInventorySearchMode searchMode = new DordavoInventorySearchMode();
        searchMode.a(new DordavoInventorySearchType(settings.getSearchMode().getCode()));
        c1g2InvCmd.a(searchMode);
        // The TagFocus check runs after the search mode is attached, but it throws, so no partly
        // built spec is returned. TagFocus with session 0, 2 or 3 fails here.
        if (settings.getSearchMode() == SearchMode.TagFocus && settings.getSession() != 1) {
            throw new OctaneSdkException("SearchMode.TagFocus can only be used when Session = 1");
        }
        // Fixed and reduced-power frequency lists are attached only when they hold at least one
        // entry; an unknown frequency in either has already thrown inside its builder.
        final DordavoFixedFrequencyList fixedFrequencyList = this.buildFixedFrequencyList(settings);
        if (fixedFrequencyList.g().d() > 0) {
            c1g2InvCmd.a(fixedFrequencyList);
        }
        final DordavoReducedPowerFrequencyList reducedFrequencyList = this.buildReducedPowerFrequencyList(settings);
        if (reducedFrequencyList.g().d() > 0) {
            c1g2InvCmd.a(reducedFrequencyList);
        }
        // A single InventoryParameterSpec with id 123 and protocol code 1 holds one
        // AntennaConfiguration per enabled antenna. The ArrayList argument is only an initial
        // capacity, so the list starts empty.
        if (aiSpecAntennaCount > 0) {
            final InventoryParameterSpec[] inventorySpecs = new InventoryParameterSpec[1];
            inventorySpecs[0] = new InventoryParameterSpec();
            inventorySpecs[0].a(new UnsignedShort(123));
            inventorySpecs[0].a(new AirProtocols(1));
            inventorySpecs[0].a(new ArrayList(aiSpecAntennaCount));
            for (final AntennaConfig ac2 : settings.getAntennaConfigGroup()) {
                if (ac2.isEnabled()) {
                    short rxSensIndex;
                    // When getRxEnabled is true the receiver index is fixed at 1 without a lookup;
                    // otherwise the sensitivity level must match a table entry exactly, and a
                    // miss, returned as 0, throws with the port number.
                    if (ac2.getRxEnabled()) {
                        rxSensIndex = 1;
                    } else {
                        rxSensIndex = this.getRxSensitivityIndex(ac2.getSensitivityLevel());
                        if (rxSensIndex == 0) {
                            throw new OctaneSdkException("Invalid Rx Sensitivity setting for antenna port " + ac2.getAntennaPort());
                        }
                    }
                    short txPowerIndex;
                    // When getPowerOn is true the index is the number of entries in the Tx power
                    // table, without a lookup. Otherwise the power must equal an entry's value
                    // exactly: with an entry of 30.0 stored at index 81, 30.0 gives 81, while 29.9
                    // gives 0 and throws.
                    if (ac2.getPowerOn()) {
                        txPowerIndex = (short) this.featureSet.getTxPowerTable().size();
                    } else {
                        txPowerIndex = this.getTxPowerIndex(ac2.getPowerLevel());
                        if (txPowerIndex == 0) {
                            throw new OctaneSdkException("Invalid Tx Power setting for antenna port" + ac2.getAntennaPort());
                        }
                    }
                    final AntennaConfiguration aconfig = new AntennaConfiguration();
                    aconfig.a(new UnsignedShort(ac2.getAntennaPort()));
                    aconfig.a(c1g2InvCmd);
                    // The transmitter carries the Tx power index from above; its two other fields
                    // are fixed at 1.
                    final RFTransmitter tx = new RFTransmitter();
                    tx.c(new UnsignedShort(txPowerIndex));
                    tx.b(new UnsignedShort(1));
                    tx.a(new UnsignedShort(1));
                    aconfig.a(tx);
                    final RFReceiver rx = new RFReceiver();
                    rx.a(new UnsignedShort(rxSensIndex));
                    aconfig.a(rx);
                    inventorySpecs[0].a(aconfig);
                }
            }
            aiSpec.a(inventorySpecs[0]);
        }
        return aiSpec;
    }

    /**
     * Builds the ADD_ROSPEC without sending it. It reads the auto start, auto stop and report
     * settings and calls buildSpec, which needs featureSet loaded for its index lookups; any
     * invalid setting throws before anything reaches the reader.
     */
    public ADD_ROSPEC buildAddRoSpec(final Settings settings) throws OctaneSdkException {
        final ADD_ROSPEC add = new ADD_ROSPEC();
        final ROSpec roSpec = new ROSpec();
        // The ROSpec gets state code 0, a byte field of 0 and id 14150, the id that enableRoSpec,
        // startRoSpec and disableRoSpec use.
        final ROSpecState state = new ROSpecState();
        state.d(0);
        roSpec.a(state);
        roSpec.a(new UnsignedByte(0));
        roSpec.a(new UnsignedInteger(14150));
        // The message id is taken here, at build time, not when the message is sent.
        add.a(this.nextMessageId());
        final ROBoundarySpec roBoundarySpec = new ROBoundarySpec();
        final ROSpecStartTrigger startRoTrigger = new ROSpecStartTrigger();
        // The start trigger follows the start mode: GpiTrigger gives type 3 with port, level and a
        // 0 timeout, Periodic type 2 with delay and period, Immediate type 1, and any other mode
        // type 0 with no value.
        if (settings.getAutoStartConfig().getStartMode() == AutoStartMode.GpiTrigger) {
            final GPITriggerValue gpiStartValue = new GPITriggerValue();
            gpiStartValue.a(new UnsignedShort(settings.getAutoStartConfig().getGpiPortNumber()));
            gpiStartValue.a(new Bit(settings.getAutoStartConfig().getGpiLevel()));
            gpiStartValue.a(new UnsignedInteger(0));
            startRoTrigger.a(gpiStartValue);
            startRoTrigger.a(new ROSpecStartTriggerType(3));
        } else if (settings.getAutoStartConfig().getStartMode() == AutoStartMode.Periodic) {
            final PeriodicTriggerValue periodicStartValue = new PeriodicTriggerValue();
            periodicStartValue.a(new UnsignedInteger(settings.getAutoStartConfig().getDelayMs()));
            periodicStartValue.b(new UnsignedInteger(settings.getAutoStartConfig().getPeriodMs()));
            // A start time of 0 means none, so no UTC timestamp is attached. For example, delay 0,
            // period 60000 and start time 0 give a periodic trigger with only the two durations.
            if (settings.getAutoStartConfig().getStartTime() != 0L) {
                final UTCTimestamp utcTimestamp = new UTCTimestamp();
                utcTimestamp.a(new UnsignedLong_DATETIME(settings.getAutoStartConfig().getStartTime()));
                periodicStartValue.a(utcTimestamp);
            }
            startRoTrigger.a(periodicStartValue);
            startRoTrigger.a(new ROSpecStartTriggerType(2));
        } else if (settings.getAutoStartConfig().getStartMode() == AutoStartMode.Immediate) {
            startRoTrigger.a(new ROSpecStartTriggerType(1));
        } else {
            startRoTrigger.a(new ROSpecStartTriggerType(0));
        }
        final ROSpecStopTrigger stopRoTrigger = new ROSpecStopTrigger();
        // The stop trigger follows the stop mode: Duration gives type 1 with the duration in ms;
        // GpiTrigger gives type 2 with the GPI port, level and timeout and a duration of 0; any
        // other mode gives type 0 with duration 0.
        if (settings.getAutoStopConfig().getStopMode() == AutoStopMode.Duration) {
            stopRoTrigger.a(new UnsignedInteger(settings.getAutoStopConfig().getDurationMs()));
            stopRoTrigger.a(new ROSpecStopTriggerType(1));
        } else if (settings.getAutoStopConfig().getStopMode() == AutoStopMode.GpiTrigger) {
            final GPITriggerValue gpiValue = new GPITriggerValue();
            gpiValue.a(new UnsignedShort(settings.getAutoStopConfig().getGpiPortNumber()));
            gpiValue.a(new Bit(settings.getAutoStopConfig().getGpiLevel()));
            gpiValue.a(new UnsignedInteger(settings.getAutoStopConfig().getTimeoutMs()));
            stopRoTrigger.a(gpiValue);
            stopRoTrigger.a(new UnsignedInteger(0));
            stopRoTrigger.a(new ROSpecStopTriggerType(2));
        } else {
            stopRoTrigger.a(new ROSpecStopTriggerType(0));
            stopRoTrigger.a(new UnsignedInteger(0));
        }
        // The inventory spec is built here, so its validation errors for Tx power, sensitivity,
        // frequencies and TagFocus also abort the ADD_ROSPEC.
        final SpecParameter specParam = this.buildSpec(settings);
        roSpec.a(specParam);
        final ROReportSpec reportSpec = new ROReportSpec();
        // Individual and BatchAfterStop both use report trigger 2 and differ only in N, 1 against
        // 0; WaitForQuery uses trigger 0 with N 0. Any other report mode leaves trigger and N
        // unset.
        if (settings.getReportConfig().getReportMode() == ReportMode.Individual) {
            reportSpec.a(new ROReportTriggerType(2));
            reportSpec.a(new UnsignedShort(1));
        } else if (settings.getReportConfig().getReportMode() == ReportMode.BatchAfterStop) {
            reportSpec.a(new ROReportTriggerType(2));
            reportSpec.a(new UnsignedShort(0));
        } else if (settings.getReportConfig().getReportMode() == ReportMode.WaitForQuery) {
            reportSpec.a(new ROReportTriggerType(0));
            reportSpec.a(new UnsignedShort(0));
        }
        // The first selector bit is always true; antenna port, channel, first seen time, last seen
        // time and seen count come from the matching report flags, and the remaining bits are
        // fixed false.
        final TagReportContentSelector selector = new TagReportContentSelector();
        selector.a(new Bit(true));
        selector.b(new Bit(settings.getReportConfig().getIncludeAntennaPort()));
        selector.c(new Bit(settings.getReportConfig().getIncludeChannel()));
        selector.d(new Bit(settings.getReportConfig().getIncludeFirstSeenTime()));
        if (settings.getReportConfig().getIncludeAirProtocol() || settings.getReportConfig().getIncludeAirProtocol()) {
            // The EPC memory selector is attached only when getIncludeAirProtocol is true, and
            // both of its bits then take that same value.
            final C1G2EPCMemorySelector memSelect = new C1G2EPCMemorySelector();
            memSelect.a(new Bit(settings.getReportConfig().getIncludeAirProtocol()));
            memSelect.b(new Bit(settings.getReportConfig().getIncludeAirProtocol()));
            selector.a(memSelect);
        }
        selector.e(new Bit(false));
        selector.f(new Bit(settings.getReportConfig().getIncludeLastSeenTime()));
        selector.g(new Bit(false));
        selector.h(new Bit(false));
        selector.i(new Bit(false));
        selector.j(new Bit(settings.getReportConfig().getIncludeSeenCount()));
        reportSpec.a(selector);
        // Each requested extra, namely serialized TID, Doppler frequency, phase angle, peak RSSI,
        // optimized reads and GPS coordinates, is added to the custom selector with mode 1.
        final DordavoTagReportContentSelector dordavoSelector = new DordavoTagReportContentSelector();
        if (settings.getReportConfig().getIncludeTagSegment()) {
            final DordavoEnableSerializedTID enableSerializedTID = new DordavoEnableSerializedTID();
            enableSerializedTID.a(new DordavoSerializedTIDMode(1));
            dordavoSelector.a(enableSerializedTID);
        }
        if (settings.getReportConfig().getIncludeDopplerFrequency()) {
            final DordavoEnableRFDopplerFrequency enableRfDopplerFrequency = new DordavoEnableRFDopplerFrequency();
            enableRfDopplerFrequency.a(new DordavoRFDopplerFrequencyMode(1));
            dordavoSelector.a(enableRfDopplerFrequency);
        }
        if (settings.getReportConfig().getIncludePhaseAngle()) {
            final DordavoEnableRFPhaseAngle enableRfPhaseAngle = new DordavoEnableRFPhaseAngle();
            enableRfPhaseAngle.a(new DordavoRFPhaseAngleMode(1));
            dordavoSelector.a(enableRfPhaseAngle);
        }
        if (settings.getReportConfig().getIncludePeakRssi()) {
            final DordavoEnablePeakRSSI enablePeakRssi = new DordavoEnablePeakRSSI();
            enablePeakRssi.a(new DordavoPeakRSSIMode(1));
            dordavoSelector.a(enablePeakRssi);
        }
        // A null read-op list is skipped, more than two ops throw, and an empty list adds nothing.
        // Each op becomes a C1G2Read with access password, memory bank flags from
        // buildSessionFlags, op id, word pointer and word count; a memory bank code of 2, for
        // example, yields the flag calls a(1) and b(0).
        if (settings.getReportConfig().getTagReadOps() != null) {
            if (settings.getReportConfig().getTagReadOps().size() > 2) {
                throw new OctaneSdkException("A maximum of two optimized read operations may be specified.");
            }
            if (settings.getReportConfig().getTagReadOps().size() > 0) {
                final List<TagReadOp> optimizedReadOps = settings.getReportConfig().getTagReadOps();
                final C1G2Read[] read = new C1G2Read[optimizedReadOps.size()];
                short readCount = 0;
                final DordavoEnableOptimizedRead enableOptimizedRead = new DordavoEnableOptimizedRead();
                enableOptimizedRead.a(new DordavoOptimizedReadMode(1));
                for (final TagReadOp readOp : optimizedReadOps) {
                    read[readCount] = new C1G2Read();
                    read[readCount].a(new UnsignedInteger(readOp.getAccessPassword().toLong()));
                    final TwoBitField memoryBank = this.buildSessionFlags(readOp.getMemoryBank().getCode());
                    read[readCount].a(memoryBank);
                    read[readCount].a(new UnsignedShort(readOp.opId));
                    read[readCount].c(new UnsignedShort(readOp.getWordPointer()));
                    read[readCount].b(new UnsignedShort(readOp.getWordCount()));
                    enableOptimizedRead.a(read[readCount]);
                    ++readCount;
                }
                dordavoSelector.a(enableOptimizedRead);
            }
        }
        if (settings.getReportConfig().getIncludeGpsCoordinates()) {
            final DordavoEnableGPSCoordinates enableGPSCoordinates = new DordavoEnableGPSCoordinates();
            enableGPSCoordinates.a(new DordavoGPSCoordinatesMode(1));
            dordavoSelector.a(enableGPSCoordinates);
        }
        // The Dordavo selector is attached only if at least one of its optional parts was set.
        // Otherwise the report spec carries no Dordavo content selector.
        if (dordavoSelector.g() != null || dordavoSelector.h() != null || dordavoSelector.i() != null || dordavoSelector.j() != null || dordavoSelector.k() != null || dordavoSelector.l() != null) {
            reportSpec.a(dordavoSelector);
        }
        // The boundary spec gets both triggers, and the ROSpec then gets the boundary spec and the
        // report spec after the inventory spec added above.
        roBoundarySpec.a(startRoTrigger);
        roBoundarySpec.a(stopRoTrigger);
        roSpec.a(roBoundarySpec);
        roSpec.a(reportSpec);
        add.a(roSpec);
        return add;
    }

    /**
     * Builds the SET_READER_CONFIG without sending it, but it does act on keepaliveTimer: enabled
     * keepalives set its period and start it, disabled ones stop it. configure then calls
     * configureReader, which stops the timer again, so the timer next runs only after the first
     * KEEPALIVE reaches handleKeepalive.
     */
    public SET_READER_CONFIG buildSetReaderConfig(final Settings settings) throws OctaneSdkException {
        final SET_READER_CONFIG setReaderConfig = new SET_READER_CONFIG();
        setReaderConfig.a(this.nextMessageId());
        // The reset flag is false here, unlike resetToFactoryDefaults, so this config is sent
        // after, and separately from, the reset that configureReader performs first.
        setReaderConfig.a(new Bit(false));
        // This report spec enables only the first selector bit and uses trigger 2 with N 1; the
        // report content chosen in settings travels in the ROSpec's own report spec from
        // buildAddRoSpec.
        final ROReportSpec roReportSpec = new ROReportSpec();
        final TagReportContentSelector selector = new TagReportContentSelector();
        selector.a(new Bit(true));
        selector.b(new Bit(false));
        selector.c(new Bit(false));
        selector.d(new Bit(false));
        selector.e(new Bit(false));
        selector.f(new Bit(false));
        selector.g(new Bit(false));
        selector.h(new Bit(false));
        selector.i(new Bit(false));
        selector.j(new Bit(false));
        roReportSpec.a(selector);
        roReportSpec.a(new ROReportTriggerType(2));
        roReportSpec.a(new UnsignedShort(1));
        // Fixed frequency and polarization settings are added before the report spec; both read
        // featureSet.
        this.applyReaderSettings(setReaderConfig, settings);
        setReaderConfig.a(roReportSpec);
        // The timer period is one and a half keepalive periods: a 10000 ms period gives 15000 ms,
        // leaving room for a keepalive that arrives late.
        if (settings.getKeepaliveConfig().getPeriodEnabled()) {
            final KeepaliveSpec ks = new KeepaliveSpec();
            ks.a(new KeepaliveTriggerType(1));
            ks.a(new UnsignedInteger(settings.getKeepaliveConfig().getPeriodMs()));
            setReaderConfig.a(ks);
            this.keepaliveTimer.setPeriod((long) (settings.getKeepaliveConfig().getPeriodMs() * 1.5));
            this.keepaliveTimer.start();
            // The link monitor is sent only when keepalives are enabled too; a timeout setting
            // with keepalives off is ignored.
            if (settings.getKeepaliveConfig().getTimeoutEnabled()) {
                final DordavoLinkMonitorConfiguration linkMonitor = new DordavoLinkMonitorConfiguration();
                linkMonitor.a(new DordavoLinkMonitorMode(1));
                linkMonitor.a(new UnsignedShort(settings.getKeepaliveConfig().getTimeoutMs()));
                setReaderConfig.a(linkMonitor);
            }
        } else {
            this.keepaliveTimer.stop();
        }
        setReaderConfig.b(new ArrayList());
        // Five notification types are switched on, with codes 1, 8, 3, 2 and 4.
        final ReaderEventNotificationSpec notificationSpec = new ReaderEventNotificationSpec();
        final EventNotificationState state1 = new EventNotificationState();
        state1.a(new NotificationEventType(1));
        state1.a(new Bit(true));
        notificationSpec.a(state1);
        final EventNotificationState state2 = new EventNotificationState();
        state2.a(new NotificationEventType(8));
        state2.a(new Bit(true));
        notificationSpec.a(state2);
        final EventNotificationState state3 = new EventNotificationState();
        state3.a(new NotificationEventType(3));
        state3.a(new Bit(true));
        notificationSpec.a(state3);
        final EventNotificationState state4 = new EventNotificationState();
        state4.a(new NotificationEventType(2));
        state4.a(new Bit(true));
        notificationSpec.a(state4);
        final EventNotificationState state5 = new EventNotificationState();
        state5.a(new NotificationEventType(4));
        state5.a(new Bit(true));
        notificationSpec.a(state5);
        setReaderConfig.a(notificationSpec);
        // Each GPO entry builds an advanced configuration, but only entries whose mode code is not
        // 0 are sent; a port in mode 0 is left out.
        for (final GpoConfig gpo : settings.getGpoConfigGroup()) {
            final DordavoAdvancedGPOConfiguration advancedGpo = new DordavoAdvancedGPOConfiguration();
            advancedGpo.setGpoPortNum(new UnsignedShort(gpo.getPort()));
            advancedGpo.setGpoMode(new DordavoAdvancedGPOMode(gpo.getMode().getCode()));
            advancedGpo.setGpoPulseDurationMSec(new UnsignedInteger(gpo.getPulseDuration()));
            if (advancedGpo.getGpoMode().b() != 0) {
                setReaderConfig.a(advancedGpo);
            }
        }
        // port counts the position in the GPI list, starting at 0. The debounce parameter uses
        // position + 1, not gpi.getPort(). For example, the second entry in the list always
        // gets debounce port 2, whatever port number it carries.
        short port = 0;
        // Disabled GPIs are still sent, with the enable bit false, no state code and no debounce;
        // enabled ones get state code 0 and, when the debounce time is above 0, a debounce entry.
        for (final GpiConfig gpi : settings.getGpiConfigGroup()) {
            final GPIPortCurrentState gpiState = new GPIPortCurrentState();
            gpiState.a(new UnsignedShort(gpi.getPort()));
            if (gpi.getEnabled()) {
                gpiState.a(new Bit(true));
                gpiState.a(new GPIPortState(0));
                if (gpi.getDebounceTime() > 0L) {
                    final DordavoGPIDebounceConfiguration gpiDebounce = new DordavoGPIDebounceConfiguration();
                    gpiDebounce.a(new UnsignedInteger(gpi.getDebounceTime()));
                    gpiDebounce.a(new UnsignedShort(port + 1));
                    setReaderConfig.a(gpiDebounce);
                }
            } else {
                gpiState.a(new Bit(false));
            }
            setReaderConfig.a(gpiState);
            ++port;
        }
        final EventsAndReports eventAndReports = new EventsAndReports();
        // The tag buffer setting becomes the single EventsAndReports bit.
        if (settings.getTagBufferEnabled()) {
            eventAndReports.a(new Bit(true));
        } else {
            eventAndReports.a(new Bit(false));
        }
        setReaderConfig.a(eventAndReports);
        // Placement is sent whenever the model supports location, whatever the spatial mode;
        // entry, exit, diagnostic and update reporting follow for Location or Direction mode only,
        // with the direction diagnostic level fixed at 0.
        if (this.supportsLocation()) {
            final DordavoPlacementConfiguration placementConfig = new DordavoPlacementConfiguration();
            placementConfig.a(new SignedInteger(settings.getSpatialConfig().getPlacementConfig().getXOffset()));
            placementConfig.b(new SignedInteger(settings.getSpatialConfig().getPlacementConfig().getYOffset()));
            placementConfig.a(new SignedShort(settings.getSpatialConfig().getPlacementConfig().getOrientationDegrees()));
            placementConfig.a(new UnsignedShort(settings.getSpatialConfig().getPlacementConfig().getHeightCm()));
            setReaderConfig.a(placementConfig);
            if (settings.getSpatialConfig().getSpatialMode() == SpatialMode.Location) {
                final DordavoLocationReporting locationReporting = new DordavoLocationReporting();
                locationReporting.b(new Bit(settings.getSpatialConfig().getLocationConfig().isEntryReportEnabled()));
                locationReporting.c(new Bit(settings.getSpatialConfig().getLocationConfig().isExitReportEnabled()));
                locationReporting.d(new Bit(settings.getSpatialConfig().getLocationConfig().isDiagnosticReportEnabled()));
                locationReporting.a(new Bit(settings.getSpatialConfig().getLocationConfig().isUpdateReportEnabled()));
                setReaderConfig.a(locationReporting);
            } else if (settings.getSpatialConfig().getSpatialMode() == SpatialMode.Direction) {
                final DordavoDirectionReporting imDirectionReporting = new DordavoDirectionReporting();
                imDirectionReporting.b(new Bit(settings.getSpatialConfig().getDirectionConfig().isEntryReportEnabled()));
                imDirectionReporting.c(new Bit(settings.getSpatialConfig().getDirectionConfig().isExitReportEnabled()));
                imDirectionReporting.d(new Bit(settings.getSpatialConfig().getDirectionConfig().isDiagnosticReportEnabled()));
                imDirectionReporting.a(new Bit(settings.getSpatialConfig().getDirectionConfig().isUpdateReportEnabled()));
                imDirectionReporting.a(new DordavoDirectionDiagnosticReportLevel(0));
                setReaderConfig.a(imDirectionReporting);
            }
        }
        return setReaderConfig;
    }

    /**
     * Uses an empty host and 5000 ms for both the response and connection timeouts.
     */
    public DordavoReader() {
        this("", "", 5000);
    }

    /**
     * Same mapping as the reduced-power list, but from the channel list and with mode 2. Its
     * result feeds both the AISpec and applyReaderSettings, so the same channels appear in both
     * messages and an unknown channel fails either build.
     */
    private DordavoFixedFrequencyList buildFixedFrequencyList(final Settings settings) throws OctaneSdkException {
        final DordavoFixedFrequencyList fixedFrequencyList = new DordavoFixedFrequencyList();
        fixedFrequencyList.a(new DordavoFixedFrequencyMode(2));
        final UnsignedShortArray frequencyList = new UnsignedShortArray();
        short frequencyIndex;
        for (final double frequency : settings.getChannelList()) {
            frequencyIndex = this.getFrequencyIndex(frequency);
            if (frequencyIndex == 0) {
                throw new OctaneSdkException("The specified transmit frequency is invalid : " + frequency);
            }
            frequencyList.a(new UnsignedShort(frequencyIndex));
        }
        fixedFrequencyList.a(frequencyList);
        return fixedFrequencyList;
    }

    /**
     * Uses port 5084, the registered LLRP port.
     */
    public void connect(final String hostname) throws OctaneSdkException {
        this.connectToPort(hostname, 5084);
    }

    /**
     * Connects with includeObjects set to false.
     */
    public void connectToPort(final String hostname, final int port) throws OctaneSdkException {
        this.connectWithOptions(hostname, port, false);
    }

    /**
     * Opens the LLRP connection, enables Dordavo extensions, checks the reader model, and only then
     * starts the thread that handles asynchronous messages. On a connection failure, connection is
     * set back to null so that isConnected reports false. A connection object left from an earlier
     * call is reused rather than replaced.
     */
    public void connectWithOptions(final String hostname, final int port, final boolean includeObjects) throws OctaneSdkException {
        final LLRPIoHandlerAdapterImpl ioHandler = new LLRPIoHandlerAdapterImpl();
        ioHandler.a(false);
        ioHandler.b(true);
        if (this.connection == null) {
            this.connection = new LLRPConnector(this, hostname, ioHandler);
        }
        ioHandler.a(this.connection);
        ((LLRPConnector) this.connection).a(port);
        try {
            ((LLRPConnector) this.connection).a(this.connectionTimeout, includeObjects);
        } catch (LLRPConnectionAttemptFailedException e1) {
            this.connection = null;
            throw new OctaneSdkException("Error connecting to the reader (" + hostname + ") : " + e1.getMessage());
        } catch (RuntimeIoException e2) {
            this.connection = null;
            throw new OctaneSdkException("Error connecting to the reader (" + hostname + ") : " + e2.getMessage());
        }
        // host changes only after the connect call succeeds. If enableExtensions or
        // verifyReaderModel then throw, only the model rejection disconnects; otherwise the
        // connection field stays set and the handler thread is not started.
        this.host = hostname;
        this.enableExtensions();
        this.verifyReaderModel();
        this.startMessageHandler();
    }

    /**
     * Returns an empty config when settings or its direction config is missing. Otherwise filters
     * and the direction mode are set, and Tx power follows the location rule: nothing is attached
     * at maximum power, and an unmatched explicit power throws.
     */
    private DordavoC1G2DirectionConfig buildC1G2DirectionConfig(final Settings settings) throws OctaneSdkException {
        final DordavoC1G2DirectionConfig dordavoC1G2DirectionConfig = new DordavoC1G2DirectionConfig();
        if (settings != null && settings.getSpatialConfig() != null && settings.getSpatialConfig().getDirectionConfig() != null) {
            final DirectionConfig directionConfig = settings.getSpatialConfig().getDirectionConfig();
            final C1G2Filter[] filters = this.buildFilters(settings.getFilterSettings());
            if (filters != null) {
                dordavoC1G2DirectionConfig.a(Arrays.asList(filters));
            }
            dordavoC1G2DirectionConfig.a(directionConfig.getMode().getLlrpValue());
            DordavoTransmitPower transmitPower = this.buildTransmitPower(directionConfig.getTxPowerInDbm());
            if (!directionConfig.isMaxTxPower()) {
                if (transmitPower.g().f() == 0) {
                    throw new OctaneSdkException("Invalid Tx Power setting");
                }
                dordavoC1G2DirectionConfig.a(transmitPower);
            }
        }
        return dordavoC1G2DirectionConfig;
    }

    /**
     * Each direction antenna port becomes a sector id, in list order; with no direction config the
     * sectors parameter stays empty.
     */
    private DordavoDirectionSectors buildDirectionSectors(final Settings settings) {
        final DordavoDirectionSectors directionSectors = new DordavoDirectionSectors();
        if (settings != null && settings.getSpatialConfig() != null && settings.getSpatialConfig().getDirectionConfig() != null) {
            final DirectionConfig directionConfig = settings.getSpatialConfig().getDirectionConfig();
            final UnsignedShortArray dordavoDirectionSectorIds = new UnsignedShortArray();
            for (final short directionSectorId : directionConfig.getAntennaPorts()) {
                dordavoDirectionSectorIds.a(new UnsignedShort(directionSectorId));
            }
            directionSectors.a(dordavoDirectionSectorIds);
        }
        return directionSectors;
    }

    /**
     * Reconfigures the reader from scratch, in a fixed order. The keepalive timer is stopped first
     * so that replies arriving slowly during the reset cannot trip onTimeout. The reader is then
     * reset to factory defaults and any ROSpec and AccessSpec are deleted. Extensions are enabled
     * again after the reset, and only then is the Dordavo-specific configuration sent. The ROSpec
     * is added and enabled last, so it always runs against the configuration sent just before it.
     * Any step that fails throws, and the steps after it are skipped.
     */
    public void configureReader(final SET_READER_CONFIG config, final ADD_ROSPEC rofec) throws OctaneSdkException {
        if (this.connection == null) {
            throw new OctaneSdkException("You must connect to the reader before configuring it.");
        }
        this.keepaliveTimer.stop();
        this.resetToFactoryDefaults();
        this.deleteRoSpec();
        this.deleteAccessSpec();
        this.enableExtensions();
        this.sendSetReaderConfig(config);
        this.addRoSpec(rofec);
        this.enableRoSpec();
    }

    /**
     * Both messages are built before configureReader runs, so an invalid setting throws before the
     * reader is reset. The config takes its message id first, then the ROSpec.
     */
    public void configure(final Settings settings) throws OctaneSdkException {
        final SET_READER_CONFIG config = this.buildSetReaderConfig(settings);
        final ADD_ROSPEC add = this.buildAddRoSpec(settings);
        this.configureReader(config, add);
    }

    /**
     * A null reply becomes a timeout error, and a status other than M_Success throws with the
     * string returned by response.h().
     */
    void addRoSpec(final ADD_ROSPEC add) throws OctaneSdkException {
        LLRPMessage response = null;
        try {
            response = this.connection.a(add, this.responseTimeout);
        } catch (TimeoutException e) {
            this.throwTimeout("ADD_ROSPEC");
        }
        this.checkResponse("ADD_ROSPEC", response, null);
        final ADD_ROSPEC_RESPONSE addResponse = (ADD_ROSPEC_RESPONSE) response;
        final StatusCode success = new StatusCode("M_Success");
        if (!addResponse.i().f().equals(success)) {
            try {
                final String errorDetail = response.h();
                throw new OctaneSdkException("OctaneSdk exception: " + errorDetail);
            } catch (InvalidLLRPMessageException e2) {
                throw new OctaneSdkException("OctaneSdk exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Acts only on a null reply: a non-null reply passes whatever it contains, and its status is
     * checked separately. Every caller in this class passes null for error_msg, so a null reply
     * always ends in throwTimeout.
     */
    void checkResponse(final String operationName, final LLRPMessage response, final ERROR_MESSAGE error_msg) throws OctaneSdkException {
        if (response == null) {
            if (error_msg == null) {
                this.throwTimeout(operationName);
            } else {
                this.reportParseError(operationName, error_msg);
            }
        }
    }

    /**
     * Any nonzero code from status.f().b() throws, with the message carrying the operation name,
     * status.f() and status.e().
     */
    void checkStatus(final LLRPStatus status, final ERROR_MESSAGE err_response, final String name) throws OctaneSdkException {
        if (status.f().b() != 0) {
            String errorMsg = "Error while sending message " + name;
            errorMsg = errorMsg + " : " + status.f();
            errorMsg = errorMsg + " : " + status.e().toString();
            throw new OctaneSdkException(errorMsg);
        }
    }

    /**
     * Always throws; the message combines the operation name with two values read from the error
     * reply. It is reached only when checkResponse gets a null reply together with a non-null
     * error message.
     */
    void reportParseError(final String name, final ERROR_MESSAGE err_response) throws OctaneSdkException {
        String errorMsg = "A error occurred while parsing the message reply : " + name;
        errorMsg = errorMsg + " : " + err_response.i().f();
        errorMsg = errorMsg + " : " + err_response.i().e().toString();
        throw new OctaneSdkException(errorMsg);
    }

    /**
     * Sends the prepared config; a null reply becomes a timeout error, and a non-success status
     * throws a fixed message without the reader's detail.
     */
    void sendSetReaderConfig(final SET_READER_CONFIG setConfig) throws OctaneSdkException {
        LLRPMessage response = null;
        try {
            response = this.connection.a(setConfig, this.responseTimeout);
        } catch (TimeoutException e) {
            this.throwTimeout("SET_READER_CONFIG");
        }
        this.checkResponse("SET_READER_CONFIG", response, null);
        final SET_READER_CONFIG_RESPONSE setConfigResponse = (SET_READER_CONFIG_RESPONSE) response;
        final StatusCode success = new StatusCode("M_Success");
        if (!setConfigResponse.i().f().equals(success)) {
            throw new OctaneSdkException("SET_READER_CONFIG failures");
        }
    }

    /**
     * With at least one channel, one AntennaConfiguration with antenna id 0 carries an inventory
     * command holding only the fixed frequency list, added through the lists returned by e().
     * Polarization control goes in only when supportsPolarization holds.
     */
    private void applyReaderSettings(final SET_READER_CONFIG setConfig, final Settings settings) throws OctaneSdkException {
        final DordavoFixedFrequencyList fixedFrequencyList = this.buildFixedFrequencyList(settings);
        if (fixedFrequencyList.g().d() > 0) {
            final C1G2InventoryCommand c1g2InvCmd = new C1G2InventoryCommand();
            c1g2InvCmd.e().add(fixedFrequencyList);
            c1g2InvCmd.a(new Bit(false));
            final AntennaConfiguration config = new AntennaConfiguration();
            config.a(DordavoReader.allAntennasId);
            config.e().add(c1g2InvCmd);
            final List<AntennaConfiguration> configs = new ArrayList();
            configs.add(config);
            setConfig.a(configs);
        }
        if (this.supportsPolarization()) {
            final DordavoPolarizationControl polarizationControl = new DordavoPolarizationControl();
            polarizationControl.a(new Bit(settings.getAntennaConfigGroup().isPolarizationControlEnabled()));
            setConfig.a(polarizationControl);
        }
    }

    /**
     * The Dordavo requested-data parameter is always attached, so the reply includes the Dordavo
     * custom parameters that getStatus looks for.
     */
    GET_READER_CONFIG_RESPONSE getReaderConfigData(final GetReaderConfigRequestedData parameter1, final DordavoRequestedDataType parameter2) throws OctaneSdkException {
        final GET_READER_CONFIG getReaderConfig = new GET_READER_CONFIG();
        getReaderConfig.a(this.nextMessageId());
        getReaderConfig.a(parameter1);
        getReaderConfig.a(new UnsignedShort(0));
        getReaderConfig.b(new UnsignedShort(0));
        getReaderConfig.c(new UnsignedShort(0));
        final DordavoRequestedData customParameter = new DordavoRequestedData();
        customParameter.a(parameter2);
        getReaderConfig.a(customParameter);
        GET_READER_CONFIG_RESPONSE response = null;
        try {
            response = (GET_READER_CONFIG_RESPONSE) this.connection.a(getReaderConfig, this.responseTimeout);
        } catch (TimeoutException e) {
            this.throwTimeout("GET_READER_CONFIG");
        }
        this.checkResponse("GET_READER_CONFIG", response, null);
        // The status checked here comes from response.m(); a nonzero code throws with the
        // operation name.
        this.checkStatus(response.m(), null, "GET_READER_CONFIG");
        return response;
    }

    /**
     * Sorts a copy of the frequency list, leaving featureSet's list in its own order, and returns
     * the 1-based position of an exact match or 0. For frequencies 903.25, 902.25 and 902.75,
     * 902.75 sorts second and gives 2, while 902.7 gives 0. Each Double is unboxed, so values are
     * compared numerically.
     */
    short getFrequencyIndex(final double frequency) {
        final List<Double> freqs = new ArrayList(this.featureSet.frequencies);
        Collections.sort(freqs);
        short frequencyIndex = 0;
        int i = 0;
        while (i < freqs.size()) {
            if (freqs.get(i) == frequency) {
                frequencyIndex = (short) (i + 1);
                break;
            }
            ++i;
        }
        return frequencyIndex;
    }

    /**
     * Returns null for mode None, two filters for the AND and OR modes, and one filter otherwise,
     * taken from filter 1 for OnlyFilter1 and from filter 2 for any other single mode. Each filter
     * gets a mask with memory bank flags, bit pointer and hex mask, plus truncate action 1.
     */
    C1G2Filter[] buildFilters(final FilterSettings filters) throws OctaneSdkException {
        C1G2Filter[] ff = null;
        if (filters.getMode() == TagFilterMode.Filter1AndFilter2 || filters.getMode() == TagFilterMode.Filter1OrFilter2) {
            ff = new C1G2Filter[]{new C1G2Filter(), new C1G2Filter()};
            final C1G2TagInventoryMask mask0 = new C1G2TagInventoryMask();
            TwoBitField memoryBank = this.buildSessionFlags(filters.getFilter1().getMemoryBank().getCode());
            mask0.a(memoryBank);
            mask0.a(new UnsignedShort(filters.getFilter1().getBitPointer()));
            mask0.a(new BitArray_HEX(filters.getFilter1().getMask()));
            ff[0].a(new C1G2TruncateAction(1));
            ff[0].a(mask0);
            final C1G2TagInventoryMask mask2 = new C1G2TagInventoryMask();
            memoryBank = this.buildSessionFlags(filters.getFilter2().getMemoryBank().getCode());
            mask2.a(memoryBank);
            mask2.a(new UnsignedShort(filters.getFilter2().getBitPointer()));
            mask2.a(new BitArray_HEX(filters.getFilter2().getMask()));
            ff[1].a(new C1G2TruncateAction(1));
            ff[1].a(mask2);
            // A bit count above 0 truncates the mask to that many bits; 0 keeps the whole mask.
            if (filters.getFilter1().getBitCount() > 0L) {
                ff[0].e().a(this.truncateMask(ff[0].e().e(), filters.getFilter1().getBitCount()));
            }
            if (filters.getFilter2().getBitCount() > 0L) {
                ff[1].e().a(this.truncateMask(ff[1].e().e(), filters.getFilter2().getBitCount()));
            }
            // Filter 1's action is code 0 for Match and 4 otherwise. Filter 2's action depends on
            // the mode: AND uses 2 for Match and 3 otherwise, OR uses 1 for Match and 5 otherwise.
            // OR with filter 1 Match and filter 2 not Match, for example, gives actions 0 and 5.
            final C1G2TagInventoryStateUnawareFilterAction filterAction0 = new C1G2TagInventoryStateUnawareFilterAction();
            if (filters.getFilter1().getFilterOp() == TagFilterOp.Match) {
                final C1G2StateUnawareAction unawareAction = new C1G2StateUnawareAction();
                unawareAction.d(0);
                filterAction0.a(unawareAction);
                ff[0].a(filterAction0);
            } else {
                final C1G2StateUnawareAction unawareAction = new C1G2StateUnawareAction();
                unawareAction.d(4);
                filterAction0.a(unawareAction);
                ff[0].a(filterAction0);
            }
            final C1G2TagInventoryStateUnawareFilterAction filterAction2 = new C1G2TagInventoryStateUnawareFilterAction();
            if (filters.getMode() == TagFilterMode.Filter1AndFilter2) {
                if (filters.getFilter2().getFilterOp() == TagFilterOp.Match) {
                    final C1G2StateUnawareAction unawareAction2 = new C1G2StateUnawareAction();
                    unawareAction2.d(2);
                    filterAction2.a(unawareAction2);
                    ff[1].a(filterAction2);
                } else {
                    final C1G2StateUnawareAction unawareAction2 = new C1G2StateUnawareAction();
                    unawareAction2.d(3);
                    filterAction2.a(unawareAction2);
                    ff[1].a(filterAction2);
                }
            } else if (filters.getMode() == TagFilterMode.Filter1OrFilter2) {
                if (filters.getFilter2().getFilterOp() == TagFilterOp.Match) {
                    final C1G2StateUnawareAction unawareAction2 = new C1G2StateUnawareAction();
                    unawareAction2.d(1);
                    filterAction2.a(unawareAction2);
                    ff[1].a(filterAction2);
                } else {
                    final C1G2StateUnawareAction unawareAction2 = new C1G2StateUnawareAction();
                    unawareAction2.d(5);
                    filterAction2.a(unawareAction2);
                    ff[1].a(filterAction2);
                }
            }
        } else if (filters.getMode() != TagFilterMode.None) {
            // The single filter is built like filter 1 in the two-filter case, with the same
            // memory bank flags, pointer, mask, truncation rule and action codes 0 for Match and 4
            // otherwise.
            ff = new C1G2Filter[]{new C1G2Filter()};
            final C1G2TagInventoryMask mask3 = new C1G2TagInventoryMask();
            final C1G2TagInventoryStateUnawareFilterAction filterAction3 = new C1G2TagInventoryStateUnawareFilterAction();
            ff[0].a(mask3);
            ff[0].a(filterAction3);
            TagFilter filter;
            if (filters.getMode() == TagFilterMode.OnlyFilter1) {
                filter = filters.getFilter1();
            } else {
                filter = filters.getFilter2();
            }
            TwoBitField memoryBank2 = this.buildSessionFlags(filter.getMemoryBank().getCode());
            mask3.a(memoryBank2);
            mask3.a(new UnsignedShort(filter.getBitPointer()));
            mask3.a(new BitArray_HEX(filter.getMask()));
            ff[0].a(mask3);
            ff[0].a(new C1G2TruncateAction(1));
            if (filter.getBitCount() > 0L) {
                ff[0].e().a(this.truncateMask(ff[0].e().e(), filter.getBitCount()));
            }
            if (filter.getFilterOp() == TagFilterOp.Match) {
                final C1G2StateUnawareAction unawareAction3 = new C1G2StateUnawareAction();
                unawareAction3.d(0);
                filterAction3.a(unawareAction3);
                ff[0].a(filterAction3);
            } else {
                final C1G2StateUnawareAction unawareAction3 = new C1G2StateUnawareAction();
                unawareAction3.d(4);
                filterAction3.a(unawareAction3);
                ff[0].a(filterAction3);
            }
        }
        return ff;
    }

    /**
     * Returns the index stored in the first table entry whose power equals txPower exactly, not
     * the entry's position; no match gives 0, which callers treat as invalid.
     */
    short getTxPowerIndex(final double txPower) {
        for (final TxPowerTableEntry txPowerTableEntry : this.featureSet.getTxPowerTable()) {
            if (txPower == txPowerTableEntry.txPower) {
                return txPowerTableEntry.index.f();
            }
        }
        return 0;
    }

    /**
     * Always throws, so no code after a call to it runs; the request methods rely on this to never
     * use a null reply after a timeout.
     */
    void throwTimeout(final String name) throws OctaneSdkException {
        final String errorMsg = "A timeout occurred while sending the message : " + name;
        throw new OctaneSdkException(errorMsg);
    }

    /**
     * Packs 0 to 3 as two bits, high bit first: 1 gives 0, 1 and 2 gives 1, 0. Any other value,
     * negative or above 3, gives 0, 0, the same as 0.
     */
    TwoBitField buildTwoBitField(final int value) {
        final TwoBitField twoBitField = new TwoBitField();
        final Bit[] bits = new Bit[2];
        switch (value) {
            case 0: {
                bits[0] = new Bit(0);
                bits[1] = new Bit(0);
                return new TwoBitField(bits);
            }
            case 1: {
                bits[0] = new Bit(0);
                bits[1] = new Bit(1);
                return new TwoBitField(bits);
            }
            case 2: {
                bits[0] = new Bit(1);
                bits[1] = new Bit(0);
                return new TwoBitField(bits);
            }
            case 3: {
                bits[0] = new Bit(1);
                bits[1] = new Bit(1);
                return new TwoBitField(bits);
            }
            default: {
                bits[0] = new Bit(0);
                bits[1] = new Bit(0);
                return new TwoBitField(bits);
            }
        }
    }

    /**
     * An unmatched power yields index 0 in the returned parameter; the location and direction
     * builders reject that only when maximum power is not requested.
     */
    private DordavoTransmitPower buildTransmitPower(final double value) {
        final short txPowerIndex = this.getTxPowerIndex(value);
        final DordavoTransmitPower transmitPower = new DordavoTransmitPower();
        transmitPower.a(new UnsignedShort(txPowerIndex));
        return transmitPower;
    }

    /**
     * Runs for every RO_ACCESS_REPORT, even one with no tag data. An extended tag information
     * parameter with a location part gives a LocationReport, otherwise one with a direction part
     * gives a DirectionReport; when both are present only the location part is used. Diagnostic
     * reports collect their values in order, and other custom parameters are skipped.
     */
    void dispatchCustomReports(final RO_ACCESS_REPORT report) throws OctaneSdkException {
        if (report.i() != null && report.i().size() > 0) {
            for (final Custom custom : report.i()) {
                if (custom instanceof DordavoExtendedTagInformation) {
                    final DordavoExtendedTagInformation extendedTagInformation = (DordavoExtendedTagInformation) custom;
                    if (extendedTagInformation.i() != null) {
                        final LocationReport lr = new LocationReport();
                        // The tag comes from the first entry of the EPC list only.
                        lr.setTag(TagData.fromHexString(extendedTagInformation.g().get(0).e().toString()));
                        lr.getConfidenceFactors().setConfidence(extendedTagInformation.i().g().h().f());
                        // Confidence factors are appended in their reported order after the
                        // overall confidence value is set.
                        for (int i = 0; i < extendedTagInformation.i().g().g().d(); ++i) {
                            lr.getConfidenceFactors().getFactors().add(extendedTagInformation.i().g().g().b(i).c());
                        }
                        lr.setFromSector(extendedTagInformation.i().i().b());
                        lr.setToSector(extendedTagInformation.i().j().b());
                        lr.setReportType(LocationReportType.fromCode(extendedTagInformation.i().k().b()));
                        lr.setTimestamp(new DordavoTimestamp(extendedTagInformation.i().h().f()));
                        if (this.locationReportListener != null) {
                            this.locationReportListener.onLocationReported(this, lr);
                        }
                    } else if (extendedTagInformation.h() != null) {
                        final DirectionReport dr = new DirectionReport();
                        dr.setEpc(TagData.fromHexString(extendedTagInformation.g().get(0).e().toString()));
                        dr.setFirstSeenSector(extendedTagInformation.h().g().c().shortValue());
                        dr.setLastReadSector(extendedTagInformation.h().i().c().shortValue());
                        dr.setFirstSeenTime(new DordavoTimestamp(extendedTagInformation.h().h().f()));
                        dr.setLastReadTime(new DordavoTimestamp(extendedTagInformation.h().j().f()));
                        dr.setTagPopulationStatus(DirectionTagPopulationStatus.fromCode(extendedTagInformation.h().k().b()));
                        dr.setReportType(DirectionReportType.fromCode(extendedTagInformation.h().l().b()));
                        if (this.directionReportListener != null) {
                            this.directionReportListener.onDirectionReported(this, dr);
                        }
                    }
                } else {
                    if (!(custom instanceof DordavoDiagnosticReport)) {
                        continue;
                    }
                    final DordavoDiagnosticReport imRepout = (DordavoDiagnosticReport) custom;
                    final DiagnosticReport dr2 = new DiagnosticReport();
                    for (int i = 0; i < imRepout.g().d(); ++i) {
                        dr2.addValue(imRepout.g().b(i).c());
                    }
                    if (this.diagnosticsReportListener == null) {
                        continue;
                    }
                    this.diagnosticsReportListener.onDiagnosticsReport(this, dr2);
                }
            }
        }
    }

    /**
     * Checks run in order: a length above mask.b() throws first, then a mask.b() not divisible by
     * 8 throws even when no truncation is needed. A shorter length builds a new mask of that
     * length, carrying over positions 0 to length - 1 where mask.b(i).f() holds, so a 16-bit mask
     * cut to 12 keeps positions 0 to 11. An equal length returns the mask unchanged.
     */
    BitArray_HEX truncateMask(final BitArray_HEX mask, final int length) throws OctaneSdkException {
        if (length > mask.b()) {
            throw new OctaneSdkException("Error setting the tag mask. The value specified for BitCount is greater than the data provided.");
        }
        if (mask.b() % 8 != 0) {
            throw new OctaneSdkException(
                    "Error setting the tag mask. The tag mask bit length must be divisible by 8. From the LLRP Spec: Integer numbers SHALL be encoded in network byte order with the most significant byte of the integer being sent first (big-Endian). Bit arrays are aligned to the most significant bit. Bit arrays are padded to an octet boundary. Pad bits SHALL be ignored by the Reader and Client.");
        }
        if (length < mask.b()) {
            final BitArray_HEX newMask = new BitArray_HEX(length);
            for (int i = 0; i < length; ++i) {
                if (mask.b(i).f()) {
                    newMask.c(i);
                }
            }
            return newMask;
        }
        return mask;
    }

    /**
     * Callers pass memory bank codes to it. Bit 0 of value picks b(1) or a(1), and bit 1 picks
     * b(0) or a(0): code 1 gives b(1) and a(0), code 3 gives b(1) and b(0). Only the low two bits
     * count, so 5 behaves like 1.
     */
    TwoBitField buildSessionFlags(final int value) {
        final TwoBitField sessionFlags = new TwoBitField();
        if ((value & 0x1) > 0) {
            sessionFlags.b(1);
        } else {
            sessionFlags.a(1);
        }
        if ((value & 0x2) > 0) {
            sessionFlags.b(0);
        } else {
            sessionFlags.a(0);
        }
        return sessionFlags;
    }

    /**
     * Same lookup rule as getTxPowerIndex: the stored table index of the first exact match, or 0.
     */
    short getRxSensitivityIndex(final double rxSensitivity) {
        for (final RxSensitivityTableEntry rxSensitivityTableEntry : this.featureSet.getRxSensitivityTable()) {
            if (rxSensitivity == rxSensitivityTableEntry.sensitivity) {
                return rxSensitivityTableEntry.tableIndex.f();
            }
        }
        return 0;
    }

    /**
     * Routes by message type to tag report, reader event and keepalive handling; any other type is
     * dropped. Exceptions from tag reports and events are printed, so one bad message does not
     * stop the handler, while exceptions from keepalive handling reach the run loop.
     */
    void dispatchMessage(final LLRPMessage message) {
        if (message.g() == RO_ACCESS_REPORT.l) {
            final RO_ACCESS_REPORT roar = (RO_ACCESS_REPORT) message;
            try {
                this.handleTagReport(roar);
            } catch (OctaneSdkException e1) {
                e1.printStackTrace();
            }
        } else if (message.g() == READER_EVENT_NOTIFICATION.j) {
            final READER_EVENT_NOTIFICATION roar2 = (READER_EVENT_NOTIFICATION) message;
            try {
                this.dispatchEvent(roar2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (message.g() == KEEPALIVE.i) {
            this.handleKeepalive((KEEPALIVE) message);
        }
    }

    /**
     * One result is added per recognised op spec result, in report order; unknown result types are
     * skipped. Every result gets the port from report.f().e().b() through setCode, and a read
     * result gets data only when its status code is 0.
     */
    void addTagOpResults(final TagOpReport tagOpReport, final TagReportData report, final Tag tag) throws OctaneSdkException {
        if (report.e() != null) {
            for (final AccessCommandOpSpecResult opResult : report.e()) {
                final int antennaPort = report.f().e().b();
                if (opResult instanceof C1G2ReadOpSpecResult) {
                    final C1G2ReadOpSpecResult readResult = (C1G2ReadOpSpecResult) opResult;
                    final TagReadOpResult tagReadOpResult = new TagReadOpResult();
                    tagReadOpResult.setStatus(ReadResultStatus.fromCode(readResult.g().b()));
                    tagReadOpResult.setWord(readResult.e().f());
                    tagReadOpResult.setCode(antennaPort);
                    if (readResult.g().b() == 0) {
                        final TagData td = TagData.fromHexString(readResult.f().toString());
                        tagReadOpResult.setData(td);
                    }
                    tagReadOpResult.setTag(tag);
                    tagOpReport.addResult(tagReadOpResult);
                } else if (opResult instanceof C1G2WriteOpSpecResult) {
                    final C1G2WriteOpSpecResult writeResult = (C1G2WriteOpSpecResult) opResult;
                    final TagWriteOpResult tagWriteOpResult = new TagWriteOpResult();
                    tagWriteOpResult.setStatus(WriteResultStatus.fromCode(writeResult.g().b()));
                    tagWriteOpResult.setWord(writeResult.f().f());
                    tagWriteOpResult.setCode(antennaPort);
                    tagWriteOpResult.setWordCount(writeResult.e().f());
                    tagWriteOpResult.setTag(tag);
                    tagWriteOpResult.setSuccess(false);
                    tagOpReport.addResult(tagWriteOpResult);
                } else if (opResult instanceof C1G2BlockWriteOpSpecResult) {
                    final C1G2BlockWriteOpSpecResult writeResult2 = (C1G2BlockWriteOpSpecResult) opResult;
                    final TagWriteOpResult tagWriteOpResult = new TagWriteOpResult();
                    tagWriteOpResult.setStatus(WriteResultStatus.fromCode(writeResult2.g().b()));
                    tagWriteOpResult.setWord(writeResult2.f().f());
                    tagWriteOpResult.setCode(antennaPort);
                    tagWriteOpResult.setWordCount(writeResult2.e().f());
                    tagWriteOpResult.setTag(tag);
                    tagWriteOpResult.setSuccess(true);
                    tagOpReport.addResult(tagWriteOpResult);
                } else if (opResult instanceof C1G2LockOpSpecResult) {
                    final C1G2LockOpSpecResult lockResult = (C1G2LockOpSpecResult) opResult;
                    final TagLockOpResult tagLockOpResult = new TagLockOpResult();
                    tagLockOpResult.setWord(lockResult.e().f());
                    tagLockOpResult.setCode(antennaPort);
                    tagLockOpResult.setTag(tag);
                    tagLockOpResult.setStatus(LockResultStatus.fromCode(lockResult.f().b()));
                    tagOpReport.addResult(tagLockOpResult);
                } else if (opResult instanceof DordavoSetQTConfigOpSpecResult) {
                    final DordavoSetQTConfigOpSpecResult qtSetResult = (DordavoSetQTConfigOpSpecResult) opResult;
                    final TagQtSetOpResult tagQtSetOpResult = new TagQtSetOpResult();
                    tagQtSetOpResult.setWord(qtSetResult.g().f());
                    tagQtSetOpResult.setCode(antennaPort);
                    tagQtSetOpResult.setTag(tag);
                    tagQtSetOpResult.setStatus(QtSetConfigResultStatus.fromCode(qtSetResult.h().b()));
                    tagOpReport.addResult(tagQtSetOpResult);
                } else if (opResult instanceof DordavoGetQTConfigOpSpecResult) {
                    final DordavoGetQTConfigOpSpecResult qtGetResult = (DordavoGetQTConfigOpSpecResult) opResult;
                    final TagQtGetOpResult tagQtGetOpResult = new TagQtGetOpResult();
                    tagQtGetOpResult.setWord(qtGetResult.i().f());
                    tagQtGetOpResult.setCode(antennaPort);
                    tagQtGetOpResult.setTag(tag);
                    tagQtGetOpResult.setStatus(QtGetConfigResultStatus.fromCode(qtGetResult.j().b()));
                    tagQtGetOpResult.setAccessRange(QtAccessRange.fromCode(qtGetResult.g().b()));
                    tagQtGetOpResult.setDataProfile(QtDataProfile.fromCode(qtGetResult.h().b()));
                    tagOpReport.addResult(tagQtGetOpResult);
                } else if (opResult instanceof C1G2KillOpSpecResult) {
                    final C1G2KillOpSpecResult killResult = (C1G2KillOpSpecResult) opResult;
                    final TagKillOpResult tagKillOpResult = new TagKillOpResult();
                    tagKillOpResult.setWord(killResult.e().f());
                    tagKillOpResult.setCode(antennaPort);
                    tagKillOpResult.setTag(tag);
                    tagKillOpResult.setStatus(KillResultStatus.fromCode(killResult.f().b()));
                    tagOpReport.addResult(tagKillOpResult);
                } else if (opResult instanceof DordavoBlockPermalockOpSpecResult) {
                    final DordavoBlockPermalockOpSpecResult blockPermalockOpSpecResult = (DordavoBlockPermalockOpSpecResult) opResult;
                    final TagBlockPermalockOpResult tagBlockPermalockOpResult = new TagBlockPermalockOpResult();
                    tagBlockPermalockOpResult.setWord(blockPermalockOpSpecResult.g().f());
                    tagBlockPermalockOpResult.setCode(antennaPort);
                    tagBlockPermalockOpResult.applyPermalockResult(BlockPermalockResult.fromCode(blockPermalockOpSpecResult.h().b()));
                    tagBlockPermalockOpResult.setTag(tag);
                    tagOpReport.addResult(tagBlockPermalockOpResult);
                } else if (opResult instanceof DordavoMarginReadOpSpecResult) {
                    final DordavoMarginReadOpSpecResult marginReadOpSpecResult = (DordavoMarginReadOpSpecResult) opResult;
                    final TagMarginReadOpResult tagMarginReadOpResult = new TagMarginReadOpResult();
                    tagMarginReadOpResult.setWord(marginReadOpSpecResult.g().f());
                    tagMarginReadOpResult.setCode(antennaPort);
                    tagMarginReadOpResult.setResult(MarginReadResult.fromCode(marginReadOpSpecResult.h().b()));
                    tagMarginReadOpResult.setTag(tag);
                    tagOpReport.addResult(tagMarginReadOpResult);
                }
            }
        }
    }

    /**
     * Returns null when the report has no EPC parameter, and handleTagReport then skips the entry
     * and its op results. Only EPC_96 and EPCData set tag data; each optional field that is
     * present is copied and its flag set.
     */
    Tag buildTag(final TagReportData data) throws OctaneSdkException {
        final Tag tag = new Tag();
        if (data.k() != null) {
            final LLRPParameter epcParam = (LLRPParameter) data.k();
            if (epcParam.b().equals("EPC_96")) {
                tag.setTagData(TagData.fromHexString(((EPC_96) epcParam).e().toString()));
            } else if (epcParam.b().equals("EPCData")) {
                tag.setTagData(TagData.fromHexString(((EPCData) epcParam).e().toString()));
            }
            if (data.h() != null) {
                tag.setAntennaPort(data.h().e().f());
                tag.applyFlagOne(true);
            }
            if (data.i() != null) {
                // The channel index is 1-based: index 1 maps to the first entry of
                // featureSet.getFrequencies().
                tag.applyDoubleOne(this.featureSet.getFrequencies().get(data.i().e().b() - 1));
                tag.applyFlagTwo(true);
            }
            if (data.l() != null) {
                tag.applyTimestamp(new DordavoTimestamp(data.l().e().f()));
                tag.applyFlagThree(true);
            }
            if (data.m() != null) {
                tag.applySecondTimestamp(new DordavoTimestamp(data.m().e().f()));
                tag.applyFlagFour(true);
            }
            if (data.o() != null) {
                tag.applyShortOne(data.o().e().f());
                tag.applyFlagFive(true);
            }
            for (final AirProtocolTagData protocolData : data.g()) {
                if (protocolData instanceof C1G2_CRC) {
                    final C1G2_CRC crc = (C1G2_CRC) protocolData;
                    tag.applyShortTwo(crc.e().f());
                    tag.applyFlagSix(true);
                } else {
                    if (!(protocolData instanceof C1G2_PC)) {
                        continue;
                    }
                    final C1G2_PC pc = (C1G2_PC) protocolData;
                    tag.applyShortThree(pc.e().f());
                    tag.applyFlagSeven(true);
                }
            }
            for (final Custom custom : data.j()) {
                if (custom instanceof DordavoSerializedTID) {
                    final DordavoSerializedTID tid = (DordavoSerializedTID) custom;
                    tag.setSecondaryTagData(TagData.fromHexString(tid.g().toString()));
                    tag.applyFlagEight(true);
                    tag.applyTagModelDetails(new TagModelDetails(tag.getSecondaryTagData().toHexString()));
                } else if (custom instanceof DordavoRFDopplerFrequency) {
                    final DordavoRFDopplerFrequency freq = (DordavoRFDopplerFrequency) custom;
                    // Doppler values are divided by 16, so a raw 80 gives 5.0; the phase angle
                    // below is the raw value times a fixed factor.
                    tag.applyDoubleTwo(freq.g().f() / 16.0);
                    tag.applyFlagNine(true);
                } else if (custom instanceof DordavoRFPhaseAngle) {
                    final DordavoRFPhaseAngle phaseAngle = (DordavoRFPhaseAngle) custom;
                    tag.applyDoubleThree(phaseAngle.g().f() * 0.0015339807878856412);
                    tag.applyFlagTen(true);
                } else if (custom instanceof DordavoPeakRSSI) {
                    final DordavoPeakRSSI rssi = (DordavoPeakRSSI) custom;
                    // Peak RSSI is reported in hundredths: a raw -5500 gives -55.0.
                    tag.setPeakRssi(rssi.g().f() / 100.0);
                    tag.applyFlagEleven(true);
                } else {
                    if (!(custom instanceof DordavoGPSCoordinates)) {
                        continue;
                    }
                    final DordavoGPSCoordinates gpsCoordinates2 = (DordavoGPSCoordinates) custom;
                    final GpsCoordinates gpsCoordinates3 = new GpsCoordinates();
                    // GPS values are divided by one million: a raw 47123456 gives 47.123456.
                    gpsCoordinates3.setLatitude(gpsCoordinates2.g().c() / 1000000.0);
                    gpsCoordinates3.setLongitude(gpsCoordinates2.h().c() / 1000000.0);
                    tag.applyGpsCoordinates(gpsCoordinates3);
                    tag.applyFlagEleven(true);
                }
            }
            return tag;
        }
        return null;
    }

    /**
     * Collects the tags of one report into one TagReport and their op results into one
     * TagOpReport, so each listener gets at most one call per RO_ACCESS_REPORT, and only when its
     * collection is non-empty. Custom reports are dispatched afterwards, even when the report has
     * no tag data.
     */
    void handleTagReport(final RO_ACCESS_REPORT roar) throws OctaneSdkException {
        if (roar.j() != null && roar.j().size() > 0) {
            final TagReport report = new TagReport();
            final TagOpReport tagOpReport = new TagOpReport();
            for (final TagReportData data : roar.j()) {
                final Tag tag = this.buildTag(data);
                if (tag != null) {
                    report.addTag(tag);
                    this.addTagOpResults(tagOpReport, data, tag);
                }
            }
            if (report.getTags().size() > 0 && this.tagReportListener != null) {
                this.tagReportListener.onTagReported(this, report);
            }
            if (tagOpReport.getResults().size() > 0 && this.tagOpCompleteListener != null) {
                this.tagOpCompleteListener.onTagOpComplete(this, tagOpReport);
            }
        }
        this.dispatchCustomReports(roar);
    }

    /**
     * Each part of the notification is tested on its own, so one notification can reach several
     * listeners, in the order GPI, antenna, buffer warning, buffer overflow, ROSpec, connection
     * attempt, connection close. ROSpec event code 0 calls the start listener and 1 the stop
     * listener; any other code calls neither.
     */
    void dispatchEvent(final READER_EVENT_NOTIFICATION reo) {
        if (reo.i().h() != null) {
            final GpiEvent gpiEvent = new GpiEvent();
            gpiEvent.setState(reo.i().h().f().f());
            gpiEvent.setPort(reo.i().h().e().f());
            if (this.gpiChangeListener != null) {
                this.gpiChangeListener.onGpiChanged(this, gpiEvent);
            }
        }
        if (reo.i().e() != null) {
            final AntennaEvent antennaEvent = new AntennaEvent();
            antennaEvent.setAntennaPort(reo.i().e().e().f());
            antennaEvent.setEventType(AntennaEventType.fromCode(reo.i().e().f().b()));
            if (this.antennaChangeListener != null) {
                this.antennaChangeListener.onAntennaChanged(this, antennaEvent);
            }
        }
        if (reo.i().j() != null) {
            final BufferWarningEvent bufferWarningEvent = new BufferWarningEvent();
            // The fill level is cast to byte, so values above 127 wrap: 200 becomes -56.
            bufferWarningEvent.setFillLevel((byte) reo.i().j().e().f());
            if (this.bufferWarningListener != null) {
                this.bufferWarningListener.onBufferWarning(this, bufferWarningEvent);
            }
        }
        if (reo.i().k() != null) {
            final BufferOverflowEvent bufferOverflowEvent = new BufferOverflowEvent();
            if (this.bufferOverflowListener != null) {
                this.bufferOverflowListener.onBufferOverflow(this, bufferOverflowEvent);
            }
        }
        if (reo.i().i() != null) {
            final ROSpecEvent roSpecEvent = reo.i().i();
            if (roSpecEvent.e().b() == 0 && this.readerStartListener != null) {
                this.readerStartListener.onReaderStart(this, new ReaderStartEvent());
            }
            if (roSpecEvent.e().b() == 1 && this.readerStopListener != null) {
                this.readerStopListener.onReaderStop(this, new ReaderStopEvent());
            }
        }
        // Only connection attempt status code 4 reaches the listener; other codes are ignored.
        if (reo.i().f() != null && reo.i().f().e().b() == 4 && this.connectionAttemptListener != null) {
            this.connectionAttemptListener.onConnectionAttempt(this, new ConnectionAttemptEvent());
        }
        if (reo.i().g() != null && this.connectionCloseListener != null) {
            this.connectionCloseListener.onConnectionClose(this, new ConnectionCloseEvent());
        }
    }

    /**
     * A daemon thread, so it does not keep the JVM running. Its single consumer calls
     * dispatchMessage for one message at a time, so callbacks driven by incoming messages never
     * overlap one another and a slow listener delays every later message.
     */
    protected class MessageHandler extends Thread {
        final BlockingQueue<LLRPMessage> messageQueue;
        DordavoReader reader;

        MessageHandler(final DordavoReader reader) {
            this.messageQueue = new LinkedBlockingQueue();
            this.setName("AsyncMessageHandler");
            this.setDaemon(true);
            this.reader = reader;
        }

        /**
         * The queue is unbounded, so add never blocks the caller and messages pile up while
         * dispatch is slow.
         */
        public void enqueue(final LLRPMessage message) {
            this.messageQueue.add(message);
        }

        /**
         * take blocks until a message arrives. An interrupt sets the flag again so the loop ends;
         * other exceptions go to the default uncaught exception handler when one is set and are
         * dropped otherwise, and the loop continues in both cases.
         */
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    final LLRPMessage message = this.messageQueue.take();
                    this.reader.dispatchMessage(message);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e2) {
                    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    if (handler != null) {
                        handler.uncaughtException(this, e2);
                    }
                }
            }
        }
    }
}
