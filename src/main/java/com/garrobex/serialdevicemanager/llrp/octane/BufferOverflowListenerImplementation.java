package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.BufferOverflowEvent;
import com.dordavo.octane.BufferOverflowListener;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Logs the reader's report buffer overflowing, which loses reports.
 */
public class BufferOverflowListenerImplementation implements BufferOverflowListener {
    @Override
    public void onBufferOverflow(DordavoReader reader, BufferOverflowEvent bufferOverflowEvent) {
        // Only logs; nothing here recovers or re-requests the lost reports, and the host is not
        // told of the loss.
        SdmHandler.gLogger.putt("Octane[%s]: report buffer overflow, reports lost\n", reader.getHost());
    }
}
