/*
 * Builds a Protocol900MA around the given device when the module is constructed.
 */
package com.ellevio.lib.dev.rfid.module;

import com.ellevio.lib.dev.rfid.device.Device;
import com.ellevio.lib.dev.rfid.protocol.Protocol900MA;

public class Module900MA {

	public Module900MA(Device device) {
		new Protocol900MA(device);
	}
}
