package com.garrobex.serialdevicemanager;

/**
 * What an LlrpLocationSurfaceView knows of the screen that hosts it (LlrpLocationActivity).
 */
public interface iLlrpLocationInterface {
}
