package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.DordavoReader;
import com.dordavo.octane.ReaderStopEvent;
import com.dordavo.octane.ReaderStopListener;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs the reader stopping its inventory.
 */
public class ReaderStopListenerImplementation implements ReaderStopListener {
    @Override
    public void onReaderStop(DordavoReader reader, ReaderStopEvent stopEvent) {
        // Only logs; stopping the inventory is not reported to the host as a state change.
        SdmHandler.gLogger.putt("Octane[%s]: reader stopped\n", reader.getHost());
    }
}
