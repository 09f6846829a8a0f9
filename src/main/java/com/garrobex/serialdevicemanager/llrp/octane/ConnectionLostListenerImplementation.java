package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.ConnectionLostListener;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.llrp.LLRPhelper;
import com.garrobex.serialdevicemanager.llrp.SioLlrpInterface;

/**
 * Reports a reader whose connection was lost (no keepalive) as STATE_CONNECTION_LOST.
 */
public class ConnectionLostListenerImplementation implements ConnectionLostListener {
    @Override
    public void onConnectionLost(DordavoReader reader) {
        // Sent with the reader's host so the receiver can tell which reader dropped; this listener
        // does not reconnect.
        LLRPhelper.SendMessLLRPstr(reader.getHost(), SioLlrpInterface.STATE_CONNECTION_LOST, 0, "Connection lost");
    }
}
