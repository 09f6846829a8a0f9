package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.DordavoReader;
import com.dordavo.octane.ReaderStartEvent;
import com.dordavo.octane.ReaderStartListener;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs the reader starting its inventory.
 */
public class ReaderStartListenerImplementation implements ReaderStartListener {
    @Override
    public void onReaderStart(DordavoReader reader, ReaderStartEvent startEvent) {
        // Only logs; starting the inventory does not change the reader state the host sees.
        SdmHandler.gLogger.putt("Octane[%s]: reader started\n", reader.getHost());
    }
}
