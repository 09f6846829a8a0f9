package com.garrobex.standins.llrp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.exceptions.InvalidLLRPMessageException;
import org.weldalia.ltk.generated.LLRPMessageFactory;
import org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS;
import org.weldalia.ltk.generated.custom.messages.DORDAVO_ENABLE_EXTENSIONS_RESPONSE;
import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionReportType;
import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionTagPopulationStatus;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionReportData;
import org.weldalia.ltk.generated.custom.parameters.DordavoExtendedTagInformation;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationConfidence;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationReportData;
import org.weldalia.ltk.generated.custom.parameters.DordavoPeakRSSI;
import org.weldalia.ltk.generated.custom.parameters.DordavoRFPhaseAngle;
import org.weldalia.ltk.generated.custom.parameters.DordavoSerializedTID;
import org.weldalia.ltk.generated.enumerations.StatusCode;
import org.weldalia.ltk.generated.messages.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.BitArray_HEX;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.Integer96_HEX;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedByte;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedIntegerArray;
import org.weldalia.ltk.types.UnsignedLong_DATETIME;
import org.weldalia.ltk.types.UnsignedShort;
import org.weldalia.ltk.types.UnsignedShortArray_HEX;

/**
 * Stand-in (tests and launchers): an LLRP RFID reader of the vendor 25882 (model code 2001002, 4
 * antennas, 4 GPIs/GPOs, transmit power 10.00..30.00 dBm in 0.25 dB steps, 50 fixed channels from
 * 902.75 MHz) listening on the loopback address, port 5084 or the one given (0 = any free port).
 * It confirms each connection with a connection attempt event and answers the requests the Octane
 * SDK sends (enable extensions, capabilities, reader config, ROSpec add/enable/start/stop/disable/
 * delete, AccessSpec delete), all with M_Success, and an ERROR_MESSAGE to anything else; it sends
 * KEEPALIVEs at the period a SET_READER_CONFIG asks for. When its
 * ROSpec starts it sends one RO_ACCESS_REPORT per tag of its input (addTag or a file of lines
 * "EPC,antenna,rssiDbm[,phase,TID]"), with the antenna, the standard and the vendor's peak RSSI,
 * phase and TID as
 * the ROSpec's report spec asks. With the xArray model (setModel) and a location or direction
 * ROSpec, each tag is reported instead as the vendor's location (the tag's x, y in cm) or
 * direction (its antenna as first and last sector) entry report. Messages are encoded with
 * org.weldalia.ltk.
 */
public class LlrpReaderStandIn implements Closeable {
	private static final Namespace NS = Namespace.getNamespace("llrp", "http://www.llrp.org/ltk/schema/core/encoding/xml/1.0");

	/** One tag the reader reports. */
	public static class TagInput {
		final String epc;
		final int antenna;
		final double rssiDbm;
		final int phase;
		final String tid;
		int x, y;

		public TagInput(String epc, int antenna, double rssiDbm, int phase, String tid) {
			this.epc = epc;
			this.antenna = antenna;
			this.rssiDbm = rssiDbm;
			this.phase = phase;
			this.tid = tid;
		}

		/** A tag an xArray locates at x, y (cm). */
		public TagInput(String epc, int antenna, int xCm, int yCm) {
			this(epc, antenna, 0, 0, null);
			x = xCm;
			y = yCm;
		}
	}

	private final ServerSocket server;
	private final List<TagInput> tags = new ArrayList<TagInput>();
	private final List<String> received = new ArrayList<String>();
	private Element reportSpec;
	private String spatialSpec;
	private long model = 2001002;
	private Socket client;
	private int nextId = 1000;
	private volatile int keepaliveGeneration;

	public LlrpReaderStandIn(int port) throws IOException {
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::acceptLoop, "LlrpReaderStandIn");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The model code the capabilities report, e.g. 2001007 for an xArray. */
	public void setModel(long model) {
		this.model = model;
	}

	public synchronized void addTag(TagInput tag) {
		tags.add(tag);
	}

	/**
	 * Adds the tags of a file, one "EPC,antenna,rssiDbm[,phase,TID]" a line.
	 */
	public void addTags(File file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.trim().split("\\s*,\\s*");
				if (f.length >= 3 && !line.startsWith("#")) {
					addTag(new TagInput(f[0], Integer.parseInt(f[1]), Double.parseDouble(f[2]),
							f.length > 3 ? Integer.parseInt(f[3]) : 0, f.length > 4 ? f[4] : null));
				}
			}
		}
	}

	/**
	 * Names of the messages received so far, in order.
	 */
	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				client = socket;
				serve(socket);
			} catch (IOException e) {
				// connection ended or server closed
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		ConnectionAttemptEvent attempt = new ConnectionAttemptEvent();
		attempt.a(new UnsignedShort(0));
		ReaderEventNotificationData data = event();
		data.a(attempt);
		send(out, notification(data));
		while (true) {
			byte[] header = new byte[10];
			in.readFully(header);
			long length = ((header[2] & 0xFFL) << 24) | ((header[3] & 0xFF) << 16) | ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
			byte[] message = new byte[(int) Math.max(length, 10)];
			System.arraycopy(header, 0, message, 0, 10);
			in.readFully(message, 10, message.length - 10);
			LLRPMessage request;
			try {
				request = LLRPMessageFactory.createLLRPMessage(message);
			} catch (InvalidLLRPMessageException e) {
				ERROR_MESSAGE error = new ERROR_MESSAGE();
				error.a(status("M_UnsupportedMessage", e.getMessage()));
				send(out, error);
				continue;
			}
			synchronized (this) {
				received.add(request.getClass().getSimpleName());
			}
			answer(out, request);
		}
	}

	private void answer(OutputStream out, LLRPMessage request) throws IOException {
		LLRPMessage reply;
		if (request instanceof DORDAVO_ENABLE_EXTENSIONS) {
			DORDAVO_ENABLE_EXTENSIONS_RESPONSE r = new DORDAVO_ENABLE_EXTENSIONS_RESPONSE();
			r.a(status("M_Success", ""));
			reply = r;
		} else if (request instanceof GET_READER_CAPABILITIES) {
			reply = capabilities();
		} else if (request instanceof GET_READER_CONFIG) {
			// The same four antenna properties come back whatever was requested, where a real LLRP
			// reader answers with the data the request names.
			GET_READER_CONFIG_RESPONSE r = new GET_READER_CONFIG_RESPONSE();
			r.a(status("M_Success", ""));
			for (int antenna = 1; antenna <= 4; antenna++) {
				AntennaProperties properties = new AntennaProperties();
				properties.a(new Bit(true));
				properties.a(new UnsignedShort(antenna));
				r.a(properties);
			}
			reply = r;
		} else if (request instanceof SET_READER_CONFIG) {
			// Only the keepalive spec is applied; a real LLRP reader applies every setting the
			// message carries.
			KeepaliveSpec keepalive = ((SET_READER_CONFIG) request).j();
			if (keepalive != null) {
				Element spec = (Element) keepalive.a("KeepaliveSpec", NS);
				keepalives(out, "Periodic".equals(spec.getChildText("KeepaliveTriggerType", NS))
						? Long.parseLong(spec.getChildText("PeriodicTriggerValue", NS)) : 0);
			}
			reply = withStatus(new SET_READER_CONFIG_RESPONSE());
		} else if (request instanceof ADD_ROSPEC) {
			Element roSpec = (Element) ((ADD_ROSPEC) request).e().a("ROSpec", NS);
			synchronized (this) {
				reportSpec = roSpec.getChild("ROReportSpec", NS);
				spatialSpec = null;
				for (Object child : roSpec.getChildren())
					if (((Element) child).getName().matches("Dordavo[LD]ISpec"))
						spatialSpec = ((Element) child).getName();
			}
			reply = withStatus(new ADD_ROSPEC_RESPONSE());
		} else if (request instanceof DELETE_ROSPEC) {
			// DELETE, ENABLE, DISABLE and START succeed for any ROSpec ID, where a real LLRP
			// reader answers an unknown ID with an error status.
			reply = withStatus(new DELETE_ROSPEC_RESPONSE());
		} else if (request instanceof DELETE_ACCESSSPEC) {
			reply = withStatus(new DELETE_ACCESSSPEC_RESPONSE());
		} else if (request instanceof ENABLE_ROSPEC) {
			reply = withStatus(new ENABLE_ROSPEC_RESPONSE());
		} else if (request instanceof DISABLE_ROSPEC) {
			reply = withStatus(new DISABLE_ROSPEC_RESPONSE());
		} else if (request instanceof START_ROSPEC) {
			reply = withStatus(new START_ROSPEC_RESPONSE());
		} else if (request instanceof GET_ROSPECS) {
			// No ROSpec is listed even after ADD_ROSPEC, unlike a real LLRP reader, which returns
			// the ROSpecs it holds.
			reply = withStatus(new GET_ROSPECS_RESPONSE());
		} else if (request instanceof KEEPALIVE_ACK) {
			return;
		} else {
			ERROR_MESSAGE error = new ERROR_MESSAGE();
			error.a(status("M_UnsupportedMessage", request.getClass().getSimpleName()));
			reply = error;
		}
		reply.a(request.d());
		send(out, reply);
		// Tags are reported once, only on START_ROSPEC, whatever the ROSpec's start and stop
		// triggers say; a real reader also starts a ROSpec by its trigger and reports for as long
		// as it runs.
		if (request instanceof START_ROSPEC) {
			ROSpecEvent started = new ROSpecEvent();
			started.a(new UnsignedByte(0));
			started.a(new UnsignedInteger(((START_ROSPEC) request).e().f()));
			ReaderEventNotificationData data = event();
			data.a(started);
			send(out, notification(data));
			report(out);
		}
	}

	private synchronized void report(OutputStream out) throws IOException {
		Element selector = reportSpec == null ? null : reportSpec.getChild("TagReportContentSelector", NS);
		Element vendor = reportSpec == null ? null : reportSpec.getChild("DordavoTagReportContentSelector", NS);
		for (TagInput tag : tags) {
			if (spatialSpec != null) {
				send(out, spatialReport(tag));
				continue;
			}
			TagReportData data = new TagReportData();
			if (tag.epc.length() == 24) {
				EPC_96 epc = new EPC_96();
				epc.a(new Integer96_HEX(tag.epc));
				data.a(epc);
			} else {
				EPCData epc = new EPCData();
				epc.a(new BitArray_HEX(tag.epc));
				data.a(epc);
			}
			if (selector != null && "1".equals(selector.getChildText("EnableAntennaID", NS))) {
				AntennaID antenna = new AntennaID();
				antenna.a(new UnsignedShort(tag.antenna));
				data.a(antenna);
			}
			if (selector != null && "1".equals(selector.getChildText("EnablePeakRSSI", NS))) {
				PeakRSSI rssi = new PeakRSSI();
				rssi.a(new SignedByte((int) Math.round(tag.rssiDbm)));
				data.a(rssi);
			}
			if (enabled(vendor, "DordavoEnablePeakRSSI")) {
				DordavoPeakRSSI rssi = new DordavoPeakRSSI();
				rssi.a(new SignedShort((int) Math.round(tag.rssiDbm * 100)));
				data.a(rssi);
			}
			if (enabled(vendor, "DordavoEnableRFPhaseAngle")) {
				DordavoRFPhaseAngle phase = new DordavoRFPhaseAngle();
				phase.a(new UnsignedShort(tag.phase));
				data.a(phase);
			}
			if (tag.tid != null && enabled(vendor, "DordavoEnableSerializedTID")) {
				UnsignedShortArray_HEX words = new UnsignedShortArray_HEX();
				for (int i = 0; i + 4 <= tag.tid.length(); i += 4) {
					words.a(new UnsignedShort(Integer.parseInt(tag.tid.substring(i, i + 4), 16)));
				}
				DordavoSerializedTID tid = new DordavoSerializedTID();
				tid.a(words);
				data.a(tid);
			}
			// One report per tag, whatever the ROReportSpec's trigger and N; a real reader batches
			// tags into reports as the report spec asks.
			RO_ACCESS_REPORT report = new RO_ACCESS_REPORT();
			report.a(new UnsignedInteger(nextId++));
			report.a(data);
			send(out, report);
		}
	}

	/** An entry report: the location (x, y) or direction (antenna as sector) of the tag. */
	private RO_ACCESS_REPORT spatialReport(TagInput tag) {
		UnsignedLong_DATETIME now = new UnsignedLong_DATETIME(System.currentTimeMillis() * 1000);
		EPCData epc = new EPCData();
		epc.a(new BitArray_HEX(tag.epc));
		DordavoExtendedTagInformation info = new DordavoExtendedTagInformation();
		info.a(epc);
		if (spatialSpec.equals("DordavoLISpec")) {
			DordavoLocationConfidence confidence = new DordavoLocationConfidence();
			confidence.a(new UnsignedShort(1));
			confidence.a(new UnsignedIntegerArray());
			DordavoLocationReportData location = new DordavoLocationReportData();
			location.a(now);
			location.a(new SignedInteger(tag.x));
			location.b(new SignedInteger(tag.y));
			location.a(new UnsignedByte(0));
			location.a(confidence);
			info.a(location);
		} else {
			DordavoDirectionReportData direction = new DordavoDirectionReportData();
			direction.a(new DordavoDirectionReportType(0));
			direction.a(new DordavoDirectionTagPopulationStatus(0));
			direction.a(new UnsignedByte(tag.antenna));
			direction.b(new UnsignedByte(tag.antenna));
			direction.a(now);
			direction.b(now);
			info.a(direction);
		}
		RO_ACCESS_REPORT report = new RO_ACCESS_REPORT();
		report.a(new UnsignedInteger(nextId++));
		report.i().add(info);
		return report;
	}

	/**
	 * Sends a KEEPALIVE every period ms (0: none) until the connection ends or the next
	 * configuration changes the period.
	 */
	private synchronized void keepalives(OutputStream out, long period) {
		final int generation = ++keepaliveGeneration;
		if (period <= 0) {
			return;
		}
		Thread sender = new Thread(() -> {
			try {
				while (generation == keepaliveGeneration) {
					Thread.sleep(period);
					KEEPALIVE keepalive = new KEEPALIVE();
					synchronized (this) {
						keepalive.a(new UnsignedInteger(nextId++));
					}
					send(out, keepalive);
				}
			} catch (InterruptedException | IOException e) {
				// connection ended
			}
		}, "LlrpReaderStandIn-keepalive");
		sender.setDaemon(true);
		sender.start();
	}

	private static boolean enabled(Element vendor, String name) {
		Element mode = vendor == null ? null : vendor.getChild(name, NS);
		return mode != null && ((Element) mode.getChildren().get(0)).getText().equals("Enabled");
	}

	private GET_READER_CAPABILITIES_RESPONSE capabilities() {
		GET_READER_CAPABILITIES_RESPONSE r = new GET_READER_CAPABILITIES_RESPONSE();
		r.a(status("M_Success", ""));
		GeneralDeviceCapabilities general = new GeneralDeviceCapabilities();
		general.a(new UnsignedShort(4));
		general.a(new UnsignedInteger(25882));
		general.b(new UnsignedInteger(model));
		general.a(new UTF8String("5.14.0.240"));
		ReceiveSensitivityTableEntry sensitivity = new ReceiveSensitivityTableEntry();
		sensitivity.a(new UnsignedShort(1));
		sensitivity.a(new SignedShort(0));
		general.a(sensitivity);
		GPIOCapabilities gpio = new GPIOCapabilities();
		gpio.a(new UnsignedShort(4));
		gpio.b(new UnsignedShort(4));
		general.a(gpio);
		r.a(general);
		LLRPCapabilities llrp = new LLRPCapabilities();
		llrp.a(new UnsignedByte(1));
		llrp.a(new UnsignedShort(0));
		r.a(llrp);
		UHFBandCapabilities band = new UHFBandCapabilities();
		for (int i = 0; i <= 80; i++) {
			TransmitPowerLevelTableEntry power = new TransmitPowerLevelTableEntry();
			power.a(new UnsignedShort(i + 1));
			power.a(new SignedShort(1000 + 25 * i));
			band.a(power);
		}
		UnsignedIntegerArray frequencies = new UnsignedIntegerArray();
		for (int i = 0; i < 50; i++) {
			frequencies.a(new UnsignedInteger(902750 + 500 * i));
		}
		FixedFrequencyTable table = new FixedFrequencyTable();
		table.a(frequencies);
		FrequencyInformation information = new FrequencyInformation();
		information.a(new Bit(false));
		information.a(table);
		band.a(information);
		RegulatoryCapabilities regulatory = new RegulatoryCapabilities();
		regulatory.a(new UnsignedShort(840));
		regulatory.b(new UnsignedShort(1));
		regulatory.a(band);
		r.a(regulatory);
		return r;
	}

	private static LLRPMessage withStatus(LLRPMessage reply) {
		LLRPStatus success = status("M_Success", "");
		try {
			reply.getClass().getMethod("a", LLRPStatus.class).invoke(reply, success);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	private static LLRPStatus status(String code, String description) {
		LLRPStatus status = new LLRPStatus();
		status.a(new StatusCode(code));
		status.a(new UTF8String(description));
		return status;
	}

	private static ReaderEventNotificationData event() {
		ReaderEventNotificationData data = new ReaderEventNotificationData();
		UTCTimestamp now = new UTCTimestamp();
		now.a(new UnsignedLong_DATETIME(System.currentTimeMillis() * 1000));
		data.a(now);
		return data;
	}

	private READER_EVENT_NOTIFICATION notification(ReaderEventNotificationData data) {
		READER_EVENT_NOTIFICATION notification = new READER_EVENT_NOTIFICATION();
		notification.a(new UnsignedInteger(nextId++));
		notification.a(data);
		return notification;
	}

	private static synchronized void send(OutputStream out, LLRPMessage message) throws IOException {
		out.write(message.encodeBinary());
		out.flush();
	}
}
