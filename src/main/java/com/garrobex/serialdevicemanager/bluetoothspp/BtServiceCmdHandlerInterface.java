package com.garrobex.serialdevicemanager.bluetoothspp;

import android.os.Message;

/**
 * How BluetoothService hands its replies to the device handler: BtCmdProcData gets a Message whose
 * bundle carries "address" (and "string", "data" ... by code); BtCmdProcDataObj gets the
 * scanner's object as it is (GPS position 168, NDEF 177).
 */
public interface BtServiceCmdHandlerInterface {
	/**
	 * DeviceHandler's implementation reposts both calls to the main thread.
	 */
	void BtCmdProcData(Message msg);

	void BtCmdProcDataObj(String address, int msg, Object obj);
}
