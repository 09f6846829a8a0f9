/*
 * Timer task that fakes incoming data for a BLEConnection: each run posts to its testDrawHandler
 * and sends an 11-byte frame as ACTION_DATA_AVAILABLE_CHANGED.
 */
package com.garrobex.blelib;

import java.util.TimerTask;

import static com.garrobex.blelib.BLEService.gLogger;

class TestDataTask extends TimerTask {
    BLEConnection connection;
    String deviceAddress;
    @Override
    public void run() {
        connection.testDrawHandler.post(new Runnable() {
            @Override
            public void run() {
                gLogger.putt("BLEConnection:startTestDataTimer.run()\n");
                // Ten copies of the current digit plus a carriage return; index 7 gives
                // "7777777777\r", and the static index then wraps from 9 to 0.
                byte[] arr = new byte[11];
                for (int i=0;i<10;i++)
                    arr[i] = (byte)(BLEConnection.testDataIndex+'0');
                arr[10] = '\r';
                BLEConnection.testDataIndex = (BLEConnection.testDataIndex+1)%10;
                connection.listener.OnBLEData(connection.address, "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED", deviceAddress, 0, arr);
            }
        });
    }
}
