package org.weldalia.ltk.generated;

import java.util.HashMap;
import java.util.Map;

import org.weldalia.ltk.exceptions.InvalidLLRPMessageException;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.LLRPParameter;

/**
 * Finds the class of a received message or parameter by its type number (and, for custom ones,
 * by vendor and subtype), and decodes received messages.
 */
public class LLRPMessageFactory {
	/**
	 * Standard parameter classes. load() creates one of each through its public no-argument
	 * constructor to read its type number. Every class listed here needs that constructor, or
	 * every lookup fails with IllegalStateException.
	 */
	private static final Class<?>[] PARAMETERS = {
			org.weldalia.ltk.generated.parameters.AISpec.class,
			org.weldalia.ltk.generated.parameters.AISpecStopTrigger.class,
			org.weldalia.ltk.generated.parameters.AccessSpecID.class,
			org.weldalia.ltk.generated.parameters.AntennaConfiguration.class,
			org.weldalia.ltk.generated.parameters.AntennaEvent.class,
			org.weldalia.ltk.generated.parameters.AntennaID.class,
			org.weldalia.ltk.generated.parameters.AntennaProperties.class,
			org.weldalia.ltk.generated.parameters.C1G2BlockWriteOpSpecResult.class,
			org.weldalia.ltk.generated.parameters.C1G2EPCMemorySelector.class,
			org.weldalia.ltk.generated.parameters.C1G2Filter.class,
			org.weldalia.ltk.generated.parameters.C1G2InventoryCommand.class,
			org.weldalia.ltk.generated.parameters.C1G2KillOpSpecResult.class,
			org.weldalia.ltk.generated.parameters.C1G2LockOpSpecResult.class,
			org.weldalia.ltk.generated.parameters.C1G2RFControl.class,
			org.weldalia.ltk.generated.parameters.C1G2SingulationDetails.class,
			org.weldalia.ltk.generated.parameters.C1G2Read.class,
			org.weldalia.ltk.generated.parameters.C1G2ReadOpSpecResult.class,
			org.weldalia.ltk.generated.parameters.C1G2SingulationControl.class,
			org.weldalia.ltk.generated.parameters.C1G2TagInventoryMask.class,
			org.weldalia.ltk.generated.parameters.C1G2TagInventoryStateUnawareFilterAction.class,
			org.weldalia.ltk.generated.parameters.C1G2WriteOpSpecResult.class,
			org.weldalia.ltk.generated.parameters.C1G2_CRC.class,
			org.weldalia.ltk.generated.parameters.C1G2_PC.class,
			org.weldalia.ltk.generated.parameters.ChannelIndex.class,
			org.weldalia.ltk.generated.parameters.ConnectionAttemptEvent.class,
			org.weldalia.ltk.generated.parameters.ConnectionCloseEvent.class,
			org.weldalia.ltk.generated.parameters.EPCData.class,
			org.weldalia.ltk.generated.parameters.EPC_96.class,
			org.weldalia.ltk.generated.parameters.EventNotificationState.class,
			org.weldalia.ltk.generated.parameters.EventsAndReports.class,
			org.weldalia.ltk.generated.parameters.FirstSeenTimestampUTC.class,
			org.weldalia.ltk.generated.parameters.FirstSeenTimestampUptime.class,
			org.weldalia.ltk.generated.parameters.FixedFrequencyTable.class,
			org.weldalia.ltk.generated.parameters.FrequencyHopTable.class,
			org.weldalia.ltk.generated.parameters.FrequencyInformation.class,
			org.weldalia.ltk.generated.parameters.GPIEvent.class,
			org.weldalia.ltk.generated.parameters.GPIOCapabilities.class,
			org.weldalia.ltk.generated.parameters.GPIPortCurrentState.class,
			org.weldalia.ltk.generated.parameters.GPITriggerValue.class,
			org.weldalia.ltk.generated.parameters.GeneralDeviceCapabilities.class,
			org.weldalia.ltk.generated.parameters.InventoryParameterSpec.class,
			org.weldalia.ltk.generated.parameters.InventoryParameterSpecID.class,
			org.weldalia.ltk.generated.parameters.KeepaliveSpec.class,
			org.weldalia.ltk.generated.parameters.LLRPCapabilities.class,
			org.weldalia.ltk.generated.parameters.LLRPStatus.class,
			org.weldalia.ltk.generated.parameters.LastSeenTimestampUTC.class,
			org.weldalia.ltk.generated.parameters.LastSeenTimestampUptime.class,
			org.weldalia.ltk.generated.parameters.PeakRSSI.class,
			org.weldalia.ltk.generated.parameters.PeriodicTriggerValue.class,
			org.weldalia.ltk.generated.parameters.RFReceiver.class,
			org.weldalia.ltk.generated.parameters.RFTransmitter.class,
			org.weldalia.ltk.generated.parameters.ROBoundarySpec.class,
			org.weldalia.ltk.generated.parameters.ROReportSpec.class,
			org.weldalia.ltk.generated.parameters.ROSpec.class,
			org.weldalia.ltk.generated.parameters.ROSpecEvent.class,
			org.weldalia.ltk.generated.parameters.ROSpecID.class,
			org.weldalia.ltk.generated.parameters.ROSpecStartTrigger.class,
			org.weldalia.ltk.generated.parameters.ROSpecStopTrigger.class,
			org.weldalia.ltk.generated.parameters.ReaderEventNotificationData.class,
			org.weldalia.ltk.generated.parameters.ReaderEventNotificationSpec.class,
			org.weldalia.ltk.generated.parameters.ReceiveSensitivityTableEntry.class,
			org.weldalia.ltk.generated.parameters.RegulatoryCapabilities.class,
			org.weldalia.ltk.generated.parameters.ReportBufferLevelWarningEvent.class,
			org.weldalia.ltk.generated.parameters.ReportBufferOverflowErrorEvent.class,
			org.weldalia.ltk.generated.parameters.SpecIndex.class,
			org.weldalia.ltk.generated.parameters.TagReportContentSelector.class,
			org.weldalia.ltk.generated.parameters.TagReportData.class,
			org.weldalia.ltk.generated.parameters.TagSeenCount.class,
			org.weldalia.ltk.generated.parameters.TransmitPowerLevelTableEntry.class,
			org.weldalia.ltk.generated.parameters.UHFBandCapabilities.class,
			org.weldalia.ltk.generated.parameters.UTCTimestamp.class};
	/**
	 * Custom parameter classes. Each must be a Custom with a no-argument constructor, because
	 * load() keys it by the vendor and subtype of a fresh instance.
	 */
	private static final Class<?>[] CUSTOM_PARAMETERS = {
			org.weldalia.ltk.generated.custom.parameters.DordavoAccessSpecConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoAccessSpecOrdering.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoAdvancedGPOConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoAntennaAttemptEvent.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoArrayVersion.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoBLEVersion.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoBlockPermalockOpSpecResult.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoBlockWriteWordCount.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoC1G2DirectionConfig.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoC1G2LocationConfig.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDISpec.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDetailedVersion.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDiagnosticReport.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDirectionConfig.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDirectionReportData.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDirectionReporting.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDirectionSectors.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDirectionUserTagPopulationLimit.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoDisabledAntennas.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnableGPSCoordinates.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnableOptimizedRead.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnablePeakRSSI.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnableRFDopplerFrequency.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnableRFPhaseAngle.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoEnableSerializedTID.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoExtendedTagInformation.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoFixedFrequencyList.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoGPIDebounceConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoGPSCoordinates.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoGetQTConfigOpSpecResult.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoHubConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoHubVersions.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoInventorySearchMode.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLISpec.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLinkMonitorConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLocationAlgorithmControl.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLocationConfidence.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLocationConfig.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLocationReportData.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLocationReporting.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoLowDutyCycle.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoMarginReadOpSpecResult.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoOpSpecRetryCount.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoPeakRSSI.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoPlacementConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoPolarizationControl.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoRFDopplerFrequency.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoRFPhaseAngle.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoReaderTemperature.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoReducedPowerFrequencyList.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoRequestedData.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoSerializedTID.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoSetQTConfigOpSpecResult.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoTagReportContentSelector.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoTiltConfiguration.class,
			org.weldalia.ltk.generated.custom.parameters.DordavoTransmitPower.class};
	/**
	 * Message classes, keyed in load() by the type number a fresh instance reports. If two classes
	 * share a number, only the later one stays in the map.
	 */
	private static final Class<?>[] MESSAGES = {
			org.weldalia.ltk.generated.messages.ADD_ROSPEC.class,
			org.weldalia.ltk.generated.messages.ADD_ROSPEC_RESPONSE.class,
			org.weldalia.ltk.generated.messages.DELETE_ACCESSSPEC.class,
			org.weldalia.ltk.generated.messages.DELETE_ACCESSSPEC_RESPONSE.class,
			org.weldalia.ltk.generated.messages.DELETE_ROSPEC.class,
			org.weldalia.ltk.generated.messages.DELETE_ROSPEC_RESPONSE.class,
			org.weldalia.ltk.generated.messages.DISABLE_ROSPEC.class,
			org.weldalia.ltk.generated.messages.DISABLE_ROSPEC_RESPONSE.class,
			org.weldalia.ltk.generated.messages.ENABLE_ROSPEC.class,
			org.weldalia.ltk.generated.messages.ENABLE_ROSPEC_RESPONSE.class,
			org.weldalia.ltk.generated.messages.ERROR_MESSAGE.class,
			org.weldalia.ltk.generated.messages.GET_READER_CAPABILITIES.class,
			org.weldalia.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE.class,
			org.weldalia.ltk.generated.messages.GET_READER_CONFIG.class,
			org.weldalia.ltk.generated.messages.GET_READER_CONFIG_RESPONSE.class,
			org.weldalia.ltk.generated.messages.GET_ROSPECS.class,
			org.weldalia.ltk.generated.messages.GET_ROSPECS_RESPONSE.class,
			org.weldalia.ltk.generated.messages.KEEPALIVE.class,
			org.weldalia.ltk.generated.messages.KEEPALIVE_ACK.class,
			org.weldalia.ltk.generated.messages.READER_EVENT_NOTIFICATION.class,
			org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT.class,
			org.weldalia.ltk.generated.messages.SET_READER_CONFIG.class,
			org.weldalia.ltk.generated.messages.SET_READER_CONFIG_RESPONSE.class,
			org.weldalia.ltk.generated.messages.START_ROSPEC.class,
			org.weldalia.ltk.generated.messages.START_ROSPEC_RESPONSE.class};
	/**
	 * Custom message classes. These are keyed by their public static int SUBTYPE field, not by an
	 * instance.
	 */
	private static final Class<?>[] CUSTOM_MESSAGES = {
			org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS.class,
			org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS_RESPONSE.class};

	/**
	 * All four maps stay null until load() fills them, and nothing here changes them afterwards.
	 * Each reader calls load() first, and its lock also makes the filled maps visible to that
	 * thread.
	 */
	private static Map<Integer, Class<?>> parameters;
	private static Map<Long, Class<?>> customParameters;
	private static Map<Integer, Class<?>> messages;
	private static Map<Long, Class<?>> customMessages;

	/**
	 * Fills the maps once. The check and the fill share one lock, so concurrent first callers do
	 * not build them twice.
	 */
	private static synchronized void load() {
		if (parameters != null) {
			return;
		}
		try {
			Map<Integer, Class<?>> p = new HashMap<Integer, Class<?>>();
			for (Class<?> c : PARAMETERS) {
				// A type number already in the map has its earlier class replaced.
				p.put(((LLRPParameter) c.getConstructor().newInstance()).c().b(), c);
			}
			Map<Long, Class<?>> cp = new HashMap<Long, Class<?>>();
			for (Class<?> c : CUSTOM_PARAMETERS) {
				Custom custom = (Custom) c.getConstructor().newInstance();
				// The vendor goes in the high 32 bits and the subtype in the low 32, and
				// customClass builds the same key. Vendor 2 with subtype 7 gives 8589934599.
				cp.put((custom.vendor().f() << 32) | custom.subtype().f(), c);
			}
			Map<Integer, Class<?>> m = new HashMap<Integer, Class<?>>();
			for (Class<?> c : MESSAGES) {
				m.put(((LLRPMessage) c.getConstructor().newInstance()).g().b(), c);
			}
			Map<Long, Class<?>> cm = new HashMap<Long, Class<?>>();
			for (Class<?> c : CUSTOM_MESSAGES) {
				// The vendor constant is shifted left 8 bits and SUBTYPE fills the low 8, matching
				// the key createLLRPMessage reads from the header. A SUBTYPE of 1 gives 6625793.
				// SUBTYPE must fit in 8 bits to stay clear of the vendor bits.
				cm.put((25882L << 8) | c.getField("SUBTYPE").getInt(null), c);
			}
			customParameters = cp;
			messages = m;
			customMessages = cm;
			// Assigned last because the early return in load() tests only parameters. That return
			// may pass only once the other three maps are in place.
			parameters = p;
		} catch (ReflectiveOperationException e) {
			// Unchecked. Because parameters stays null, every later call runs the whole load
			// again.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The class of a standard parameter type, or null.
	 */
	public static Class<?> parameterClass(int type) {
		load();
		return parameters.get(type);
	}

	/**
	 * The class of a vendor's custom parameter, or null.
	 */
	public static Class<?> customClass(long vendor, long subtype) {
		load();
		// Same key layout that load() builds for custom parameters. It is not the 8-bit layout
		// used for custom messages.
		return customParameters.get((vendor << 32) | subtype);
	}

	/**
	 * Decodes one whole message. The length field must match the octets given, and the type must
	 * be known.
	 */
	public static LLRPMessage createLLRPMessage(byte[] bytes) throws InvalidLLRPMessageException {
		load();
		// Anything under 10 octets cannot hold a full header. A null array fails here with
		// NullPointerException.
		if (bytes.length < 10) {
			throw new InvalidLLRPMessageException("message of " + bytes.length + " octets is shorter than its header");
		}
		LLRPBitList header = new LLRPBitList(bytes);
		// Ten bits starting at bit 6, so the type is between 0 and 1023.
		int type = (int) header.a(6, 10).toLong();
		Class<?> c;
		// Type 1023 marks a custom message. Its vendor is read from octets 10 to 13 and its
		// subtype from octet 14, so 15 octets are needed. A shorter type-1023 message falls
		// through to the standard table.
		if (type == 1023 && bytes.length >= 15) {
			// The vendor is shifted 8 bits with the subtype below it, the same layout load() uses
			// for CUSTOM_MESSAGES.
			c = customMessages.get((header.a(80, 32).toLong() << 8) | header.a(112, 8).toLong());
		} else {
			c = messages.get(type);
		}
		if (c == null) {
			// For a custom message the type reported here is 1023, not its subtype.
			throw new InvalidLLRPMessageException("unknown message type " + type);
		}
		try {
			// A new instance is made for each call. Exceptions from decodeBinary that are not
			// reflective ones pass to the caller unchanged.
			LLRPMessage message = (LLRPMessage) c.getConstructor().newInstance();
			message.decodeBinary(bytes);
			return message;
		} catch (ReflectiveOperationException e) {
			// Covers a missing no-argument constructor and a constructor that throws, which
			// arrives as InvocationTargetException.
			throw new InvalidLLRPMessageException("cannot create " + c.getSimpleName(), e);
		}
	}
}
