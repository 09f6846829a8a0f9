package com.garrobex.loggerlib;

/**
 * Listener that the host hands to the SDM's logger (iSdmHandler.setILogger); the logger keeps it.
 */
public interface iLogger {
}
