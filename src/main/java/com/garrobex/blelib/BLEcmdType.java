/*
 * Operations a queued BLE command can request from a device connection.
 */
package com.garrobex.blelib;

public enum BLEcmdType {
    READ,
    WRITE_STRING,
    WRITE_BYTES,
    NOTIFY,
    CONNECT,
    DISCONNECT
}
