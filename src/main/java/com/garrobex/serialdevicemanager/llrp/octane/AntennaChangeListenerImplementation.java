package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.AntennaChangeListener;
import com.dordavo.octane.AntennaEvent;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs an antenna of the reader being connected or disconnected.
 */
public class AntennaChangeListenerImplementation implements AntennaChangeListener {
    @Override
    public void onAntennaChanged(DordavoReader reader, AntennaEvent antennaEvent) {
        // Only logs; antenna changes are not passed to the LLRP helper or the host, so nothing
        // else reacts to them.
        SdmHandler.gLogger.putt("Octane[%s]: antenna %d %s\n", reader.getHost(), antennaEvent.getAntennaPort(), antennaEvent.getEventType());
    }
}
