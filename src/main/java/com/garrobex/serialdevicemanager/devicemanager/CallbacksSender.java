package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.bluetoothspp.BtServiceCmdHandlerInterface;

/**
 * The one bridge from the SDM to its host: scan data, connection states and DEX results go to the
 * host's iSdmCallbacks; everything else goes out as the iSdmCallbacks SDM_* local broadcasts with
 * the SDM_EXTRA_* extras (and the ConstantsSdm MSG_* broadcasts the SDM screens refresh on).
 * Data of LLRP and built-in readers is handed to the device handler first (messages 412, 11113
 * and 312), so it is filtered and posted the same way as a scanner's.
 */
public class CallbacksSender {
	private static CallbacksSender instance = null;

	iSdmCallbacks mCallbacks = null;
	Context mContext = null;
	BtServiceCmdHandlerInterface mDHInterface = null;

	/**
	 * Created on first use; synchronized so two threads cannot create two instances.
	 */
	public static synchronized CallbacksSender getInstance() {
		if (instance == null)
			instance = new CallbacksSender();
		return instance;
	}

	/**
	 * Until this runs, host calls are skipped and every broadcast is dropped by send.
	 */
	public void init(iSdmCallbacks callbacks, Context context) {
		mCallbacks = callbacks;
		mContext = context;
	}

	public void SetDeviceHandlerInterface(BtServiceCmdHandlerInterface dhInterface) {
		mDHInterface = dhInterface;
	}

	/** The host's licence state (iMainAppLicensed); false when the host does not give it. */
	public boolean isMainAppLicensed() {
		// instanceof is false for null, so without a host this returns false.
		return mCallbacks instanceof iMainAppLicensed && ((iMainAppLicensed) mCallbacks).isLicensed();
	}

	/**
	 * Without a context the broadcast is dropped without a log line.
	 */
	void send(Intent intent) {
		if (mContext != null)
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	Intent intent(String action, String address) {
		Intent intent = new Intent(action);
		// Broadcasts not about one device carry no address extra at all.
		if (address != null)
			intent.putExtra(iSdmCallbacks.SDM_EXTRA_ADDRESS, address);
		return intent;
	}

	/**
	 * Posts scan data to the host unless the collect-scans option takes it into a batch (string
	 * data only); the batch comes back through onReceiveDataDirect. The built-in reader type (0 for
	 * others) and antenna (-1 when none) serve the batching; the host gets CMD_SUCCESS.
	 */
	public void onReceiveData(String address, int type, int iBuiltInType, int antenna, Object data) {
		SdmHandler sdm = SdmSingleton.getInstance();
		// When CollectScans returns true, the data is held in a batch and not posted now.
		if (sdm.getCollectScanData() != null && sdm.getCollectScanData().CollectScans(address, type, iBuiltInType, antenna, data))
			return;
		onReceiveDataDirect(address, type, iBuiltInType, antenna, data);
	}

	public void onReceiveDataDirect(String address, int type, int iBuiltInType, int antenna, Object data) {
		SdmHandler.gLogger.putt("CallbacksSender.onReceiveData[%s] type:%d\n", address, type);
		// The host always gets CMD_SUCCESS and CMD_SHOW; the built-in type and antenna are not
		// passed on.
		if (mCallbacks != null)
			mCallbacks.onReceiveData(address, type, iSdmCallbacks.CMD_SUCCESS, iSdmCallbacks.CMD_SHOW, data);
	}

	public void onConnectionStatus(String address, String name, int state) {
		// Host callback first, then the state broadcast, then the device list refresh for this
		// address.
		if (mCallbacks != null)
			mCallbacks.onConnectionStatus(address, state);
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_CONNECTION_STATE, address);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_NAME, name);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, state);
		send(intent);
		sendUpdateDeviceList(address);
	}

	public void onDexDataResult(String address, DexStatus status, String message, byte[] data) {
		if (mCallbacks != null)
			mCallbacks.onDexDataResult(address, status, message, data);
	}

	public void onShowDialog(String message, int iTimeMs) {
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_SHOW_DIALOG, null);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_MESSAGE, message);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_VALUE, iTimeMs);
		send(intent);
	}

	public void onShowActivity(int id, int state) {
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_SHOW_ACTIVITY, null);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_ID, id);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, state);
		send(intent);
	}

	public void onInitIsFinished() {
		send(intent(iSdmCallbacks.SDM_MESSAGE_INIT_IS_FINISHED, null));
	}

	public void onBluetoothState(int state) {
		Intent intent = intent(iSdmCallbacks.SDM_BLUETOOTH_STATE, null);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, state);
		send(intent);
	}

	public void onBondStateChanged(String address, int state) {
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_BOUND_STATE_CHANGED, address);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, state);
		send(intent);
	}

	public void onBuilInSettings(int iBuiltInType) {
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_BUILTIN_SETTINGS, null);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_TYPE, iBuiltInType);
		send(intent);
	}

	public void onInitBuiltInFinished() {
		send(intent(iSdmCallbacks.SDM_MESSAGE_BUILTIN_READER_INITIALISED, null));
	}

	public void onBuiltInReaderData(int iBuiltInType, String data) {
		Bundle bundle = new Bundle();
		bundle.putString("string", data);
		// Built-in reader data has no address; the reader type goes as arg1 and arg2 is -1.
		toDeviceHandler(312, null, iBuiltInType, -1, bundle);
	}

	public void onLlrpReaderData(String address, String data, int antenna, String epc) {
		Bundle bundle = new Bundle();
		bundle.putString("string", data);
		bundle.putString("epc", epc);
		// The antenna goes as arg1; the EPC travels in the bundle next to the data.
		toDeviceHandler(412, address, antenna, -1, bundle);
	}

	public void onLlrpReaderState(String address, int state, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("string", message);
		// The reader state goes as arg1 and its message under "string".
		toDeviceHandler(11113, address, state, -1, bundle);
	}

	void toDeviceHandler(int what, String address, int arg1, int arg2, Bundle bundle) {
		// "address" is put even when null, so the handler finds the key in every bundle.
		bundle.putString("address", address);
		Message msg = Message.obtain(null, what, arg1, arg2);
		msg.setData(bundle);
		// Without a device handler, reader data and states are only logged and are lost.
		if (mDHInterface != null)
			mDHInterface.BtCmdProcData(msg);
		else
			SdmHandler.gLogger.putt("CallbacksSender: no device handler, message %d dropped\n", what);
	}

	/** Tells the SDM screens (and the host) that the device list or one device in it changed. */
	public void sendUpdateDeviceList(String address) {
		Intent intent = new Intent(ConstantsSdm.MSG_UPDATE_DEVICE_LIST);
		// A null address means the whole list changed, not one device.
		intent.putExtra(ConstantsSdm.ADDRESS, address);
		send(intent);
	}

	public void onUpdatedDeviceList() {
		send(intent(iSdmCallbacks.SDM_MESSAGE_DEVICE_LIST_UPDATED, null));
		// The null address tells the SDM screens to reload the whole list.
		sendUpdateDeviceList(null);
	}

	public void onUpdatedScannerSettings(String address, ScannerParams params) {
		// The params are not put in the broadcast; only the address goes out.
		send(intent(iSdmCallbacks.SDM_MESSAGE_SCANNER_SETTINGS_UPDATED, address));
	}

	public void onUpdatedScannerCommonSettings() {
		send(intent(iSdmCallbacks.SDM_MESSAGE_COMMON_SETTINGS_UPDATED, null));
	}

	public void purchaseRequest(String scannerName) {
		Intent intent = intent(iSdmCallbacks.SDM_MESSAGE_PURCHASE_REQUEST, null);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_NAME, scannerName);
		send(intent);
	}

	/** A device event for the host: action one of the SDM_MESSAGE_* values, value its number or text. */
	public void onDeviceEvent(String action, String address, int state, String value) {
		Intent intent = intent(action, address);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, state);
		// With a null value the broadcast carries no value extra.
		if (value != null)
			intent.putExtra(iSdmCallbacks.SDM_EXTRA_VALUE, value);
		send(intent);
	}

	/** Progress of a connection or setup for the SDM screens (id one of ConstantsSdm.PROGRESS_ID_*). */
	public void onProgress(String address, int id, int command, String message) {
		// The same progress goes out twice: MSG_PROGRESS with ConstantsSdm.ADDRESS for the SDM
		// screens, SDM_MESSAGE_PROGRESS with SDM_EXTRA_ADDRESS for the host.
		Intent intent = new Intent(ConstantsSdm.MSG_PROGRESS);
		intent.putExtra(ConstantsSdm.ADDRESS, address);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_ID, id);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, command);
		intent.putExtra(iSdmCallbacks.SDM_EXTRA_MESSAGE, message);
		send(intent);
		Intent hostIntent = intent(iSdmCallbacks.SDM_MESSAGE_PROGRESS, address);
		hostIntent.putExtra(iSdmCallbacks.SDM_EXTRA_ID, id);
		hostIntent.putExtra(iSdmCallbacks.SDM_EXTRA_STATE, command);
		hostIntent.putExtra(iSdmCallbacks.SDM_EXTRA_MESSAGE, message);
		send(hostIntent);
	}
}
