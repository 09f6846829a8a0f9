/*
 * Defines a protocol class that is built from a Device and keeps no state.
 */
package com.ellevio.lib.dev.rfid.protocol;

import com.ellevio.lib.dev.rfid.device.Device;

public class Protocol900MA {

    public Protocol900MA(Device device) {
    }

}
