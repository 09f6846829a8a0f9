package com.garrobex.serialdevicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** Robolectric's Bluetooth adapter that keeps the last server socket the program listens on, for a scanner to dial. */
@Implements(BluetoothAdapter.class)
public class ShadowListeningBluetoothAdapter extends ShadowBluetoothAdapter {
	/**
	 * Volatile because the socket may be opened on one of the program's threads while a test polls
	 * this field on its own thread. Tests set it to null before waiting, since a static field
	 * outlives a test.
	 */
	static volatile BluetoothServerSocket listening;

	@Implementation
	@Override
	protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
		// Each new listen replaces the one kept before, so only the last is left.
		listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
		return listening;
	}
}
