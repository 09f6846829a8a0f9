package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * "Scan and connect last device": after the given delay, and again after each discovery, runs a
 * Bluetooth discovery and connects every last-connected device it finds that is not connected.
 */
public class AutoReconnectLastDevices implements iSdmCallbackDiscoverBluetooth {
	/**
	 * Pause between discovery rounds (30 000 ms): with no last devices, or after a start that
	 * failed, the list is checked again every 30 s.
	 */
	static final long SEARCH_PERIOD_MS = 30000;

	Context mContext;
	/**
	 * Tied to the main looper, so search runs on the main thread whichever thread starts or stops
	 * searching.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean bSearching = false;

	final Runnable mSearchTask = this::search;

	public AutoReconnectLastDevices(Context context) {
		mContext = context;
	}

	public void startSearchingLastDevices(int iTimeout) {
		SdmHandler.gLogger.putt("AutoReconnectLastDevices.startSearchingLastDevices(%d)\n", iTimeout);
		// Removing first means a repeated start leaves only one pending search, not two chained
		// ones.
		mHandler.removeCallbacks(mSearchTask);
		bSearching = true;
		mHandler.postDelayed(mSearchTask, iTimeout);
	}

	public void stopSearchingLastDevices() {
		SdmHandler.gLogger.putt("AutoReconnectLastDevices.stopSearchingLastDevices\n");
		mHandler.removeCallbacks(mSearchTask);
		if (bSearching) {
			bSearching = false;
			SdmSingleton.getInstance().stopDiscoverBluetooth();
		}
	}

	void search() {
		// Discovery callbacks that arrive after stopSearchingLastDevices end here and post
		// nothing.
		if (!bSearching)
			return;
		SdmHandler sdm = SdmSingleton.getInstance();
		if (sdm.getListLastConnected().size() == 0) {
			mHandler.postDelayed(mSearchTask, SEARCH_PERIOD_MS);
			return;
		}
		int res = sdm.startDiscoverBluetooth(mContext, iSdmHandlerDiscoverBluetooth.SPP_BLE, this);
		SdmHandler.gLogger.putt("AutoReconnectLastDevices.search: %s\n", SdmError.getErrorString(res));
		// Only a failed start reposts here; a started discovery reposts from
		// onScanBluetoothFinished.
		if (res != 0)
			mHandler.postDelayed(mSearchTask, SEARCH_PERIOD_MS);
	}

	@Override
	public void onFoundBluetoothDevice(BluetoothDevice device, int rssi) {
		if (!bSearching || device == null)
			return;
		SdmHandler sdm = SdmSingleton.getInstance();
		// The last-connected list is searched by address; only devices in it are connected.
		SioDevice last = sdm.getListLastConnected().get(device.getAddress());
		if (last != null) {
			SdmHandler.gLogger.putt("AutoReconnectLastDevices: found %s, connect\n", last.getDeviceAddr());
			sdm.connect(last.getDeviceAddr(), last.getDeviceName());
		}
	}

	@Override
	public void onScanBluetoothFinished() {
		if (bSearching)
			mHandler.postDelayed(mSearchTask, SEARCH_PERIOD_MS);
	}

	@Override
	public void onErrorBluetoothDiscover(String error) {
		SdmHandler.gLogger.putt("AutoReconnectLastDevices.onErrorBluetoothDiscover: %s\n", error);
		// An error ends the round like a finish, so searching goes on 30 s later.
		onScanBluetoothFinished();
	}
}
