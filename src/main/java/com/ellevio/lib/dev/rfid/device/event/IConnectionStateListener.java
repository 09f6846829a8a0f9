/*
 * Callback that receives a device's new connection state.
 */
package com.ellevio.lib.dev.rfid.device.event;

import com.ellevio.lib.dev.rfid.type.ConnectionState;

public interface IConnectionStateListener {
	
	public void onConnectionStateChanged(ConnectionState state);
}
