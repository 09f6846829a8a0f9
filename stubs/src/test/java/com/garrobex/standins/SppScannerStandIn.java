package com.garrobex.standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * STAND-IN for tests and launchers: a paired Bluetooth classic (SPP) scanner, made through
 * Robolectric's Bluetooth shadows (a bonded device of the given address and name, and the RFCOMM
 * socket the program opens to its SPP service).
 * <p>
 * It sends the frames of its input file the way its scanner type does: a barcode scanner such as
 * a Scanfob 2D sends each line of the file followed by its terminator (sendBarcodes); a reader
 * sends binary frames, each line of the file being one frame in hex digits (sendFrames). It keeps
 * what the program writes to it (written). loseConnection ends the link from the scanner's side.
 * With @Config(shadows = ShadowSppDevice.class) each scanner has a link of its own, and a new one
 * after loseConnection, so that the program can connect to it again; without it, Robolectric gives
 * all scanners one link, closed for good once lost.
 * connectToPhone makes the scanner dial the program's waiting server socket ("wait for
 * connection") instead of being dialled.
 * Send from a thread that stays alive while the program reads (the test's thread).
 */
public class SppScannerStandIn
{
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private BluetoothSocket incoming = null;

	public SppScannerStandIn(String address, String name)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<>();
		if (adapter.getBondedDevices() != null)
			bonded.addAll(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		ShadowSppDevice.newLink(address);
	}

	public BluetoothDevice getDevice()
	{
		return device;
	}

	/** The socket of the device's SPP service (the shadow keeps one, the one the program opens). */
	private ShadowBluetoothSocket socket() throws IOException
	{
		if (incoming != null)
			return shadowOf(incoming);
		return shadowOf(device.createRfcommSocketToServiceRecord(SPP_UUID));
	}

	/** The scanner connects to the server socket the program listens on. */
	public void connectToPhone(BluetoothServerSocket server)
	{
		incoming = shadowOf(server).deviceConnected(device);
	}

	public void send(byte[] data) throws IOException
	{
		OutputStream out = socket().getInputStreamFeeder();
		out.write(data);
		out.flush();
	}

	/** Each line of the input file, followed by the terminator (e.g. "\r"), as one scan. */
	public void sendBarcodes(Path input, String terminator) throws IOException
	{
		for (String line : Files.readAllLines(input, StandardCharsets.UTF_8)) {
			if (!line.isEmpty())
				send((line + terminator).getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** Each line of the input file is one frame in hex digits (spaces allowed). */
	public void sendFrames(Path input) throws IOException
	{
		for (String line : Files.readAllLines(input, StandardCharsets.UTF_8)) {
			String hex = line.replace(" ", "");
			if (hex.isEmpty())
				continue;
			byte[] frame = new byte[hex.length() / 2];
			for (int i = 0; i < frame.length; i++)
				frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			send(frame);
		}
	}

	/** All the program has written to the scanner so far. */
	public byte[] written() throws IOException
	{
		PipedInputStream sink = socket().getOutputStreamSink();
		while (sink.available() > 0)
			written.write(sink.read());
		return written.toByteArray();
	}

	/** The scanner goes away (out of range, switched off): the program's read ends; it can be dialled again. */
	public void loseConnection() throws IOException
	{
		written();
		socket().getInputStreamFeeder().close();
		ShadowSppDevice.newLink(device.getAddress());
	}
}
