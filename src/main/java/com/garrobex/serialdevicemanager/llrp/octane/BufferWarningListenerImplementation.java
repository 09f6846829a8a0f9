package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.BufferWarningEvent;
import com.dordavo.octane.BufferWarningListener;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs the reader's report buffer filling up.
 */
public class BufferWarningListenerImplementation implements BufferWarningListener {
    @Override
    public void onBufferWarning(DordavoReader reader, BufferWarningEvent bufferWarningEvent) {
        // With format-string rules %% prints one percent sign: a fill level of 80 logs "report
        // buffer 80% full".
        SdmHandler.gLogger.putt("Octane[%s]: report buffer %d%% full\n", reader.getHost(), bufferWarningEvent.getFillLevel());
    }
}
