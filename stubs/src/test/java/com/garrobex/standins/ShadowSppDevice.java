package com.garrobex.standins;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * STAND-IN for tests: Robolectric's Bluetooth device, whose own shadow hands one RFCOMM socket to
 * every device; with this one each device (by address) has its own, kept until newLink drops it
 * (SppScannerStandIn does so when it loses its link), so the next connection gets a new one.
 * Use with @Config(shadows = ShadowSppDevice.class).
 */
@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice
{
	private static final Map<String, BluetoothSocket> sockets = new HashMap<>();

	@RealObject
	private BluetoothDevice realDevice;

	/**
	 * One socket per address, UUID ignored; Android makes a new one each call.
	 */
	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid)
	{
		synchronized (sockets) {
			BluetoothSocket socket = sockets.get(realDevice.getAddress());
			if (socket == null) {
				socket = Shadow.newInstanceOf(BluetoothSocket.class);
				sockets.put(realDevice.getAddress(), socket);
			}
			return socket;
		}
	}

	/** The device's next RFCOMM socket is a new one. */
	public static void newLink(String address)
	{
		synchronized (sockets) {
			sockets.remove(address);
		}
	}
}
