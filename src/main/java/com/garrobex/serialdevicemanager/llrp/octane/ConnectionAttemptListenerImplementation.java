package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.ConnectionAttemptEvent;
import com.dordavo.octane.ConnectionAttemptListener;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs another client's attempt to connect to the reader.
 */
public class ConnectionAttemptListenerImplementation implements ConnectionAttemptListener {
    @Override
    public void onConnectionAttempt(DordavoReader reader, ConnectionAttemptEvent connectionAttemptEvent) {
        // Only logs; this reader's own connection is left as it is and the host is not informed.
        SdmHandler.gLogger.putt("Octane[%s]: another client attempted to connect\n", reader.getHost());
    }
}
