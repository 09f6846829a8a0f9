package com.garrobex.serialdevicemanager.bluetoothspp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.SettingsFragment;
import com.garrobex.serialdevicemanager.ble.BleHandler;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReader;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;
import com.garrobex.serialdevicemanager.devicemanager.BuiltInScannerSettings;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmCommonParams;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;
import com.garrobex.serialdevicemanager.llrp.SioLlrpInterface;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivitySDM;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogActivityToStartSearchTagByOkTapSDM;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogSwitchToKeyboardMode;
import com.garrobex.serialdevicemanager.utilssio.MessageDialogWithOpenSettingsActivitySDM;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SDM's device dispatcher. It binds BluetoothService and sends it the commands of the SDM
 * (connect, settings, scan, write ...), and takes the service's replies through mDHInterface: the
 * connection states, the scanners' data and answers. Data of LLRP and built-in readers comes the
 * same way from CallbacksSender. Scan data is passed to a screen that asked for it
 * (ability_to_receive_scan_event, as scan_data_event), or filtered (tag filter tables, duplicates),
 * announced with the scan sound/vibration and handed to the host through CallbacksSender.
 * Replies are handled on the main thread.
 */
public class DeviceHandler {
	/**
	 * The first reconnect attempt comes 10 s after the loss, then one every 10 s.
	 */
	static final long AUTO_RECONNECT_PERIOD_MS = 10000;
	/**
	 * A level counts as low at 20 or below.
	 */
	static final int LOW_BATTERY_LEVEL = 20;

	Context mContext;
	BleHandler mBleHandler;
	BluetoothService mBtService = null;
	boolean bBound = false;
	boolean bInit = false;
	final ArrayList<Message> mPending = new ArrayList<>();
	final Handler mMainHandler = new Handler(Looper.getMainLooper());

	// A screen that takes the scans itself (1 monitor EPC, 2 tag filter table); address null: any device
	boolean bScreenReceivesScans = false;
	int iScreenMode = 0;
	String sScreenAddress = null;

	public BtServiceCmdHandlerInterface mDHInterface = new BtServiceCmdHandlerInterface() {
		@Override
		public void BtCmdProcData(Message msg) {
			// A copy is posted because procData runs later on the main thread. The copy keeps the
			// values of this call, whatever the caller then does with its Message.
			final Message copy = Message.obtain(msg);
			mMainHandler.post(() -> procData(copy));
		}

		@Override
		public void BtCmdProcDataObj(String address, int what, Object obj) {
			mMainHandler.post(() -> procDataObj(address, what, obj));
		}
	};

	final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			SdmHandler.gLogger.putt("DeviceHandler.onServiceConnected\n");
			mBtService = ((BluetoothService.BTServiceBinder) binder).getService();
			// The context and the reply interface are set before the queued messages go out, so
			// replies to those messages already have a handler.
			mBtService.SetContext(mContext);
			mBtService.SetDeviceHandlerInterface(mDHInterface);
			bBound = true;
			// The queued messages are copied and cleared under the lock, then sent outside it in
			// the order they were queued. So each one reaches the service once, and IncomingProc
			// never runs while holding mPending.
			ArrayList<Message> pending;
			synchronized (mPending) {
				pending = new ArrayList<>(mPending);
				mPending.clear();
			}
			for (Message msg : pending)
				mBtService.IncomingProc(msg);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			SdmHandler.gLogger.putt("DeviceHandler.onServiceDisconnected\n");
			mBtService = null;
			bBound = false;
		}
	};

	final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConstantsSdm.EVENT_ABILITY_TO_RECEIVE_SCAN_DATA.equals(action)) {
				bScreenReceivesScans = intent.getBooleanExtra("is_can_receive", false);
				iScreenMode = intent.getIntExtra("mode", 0);
				// The address is kept only while a screen takes scans; null means scans from any
				// device.
				sScreenAddress = bScreenReceivesScans ? intent.getStringExtra("address") : null;
				SdmHandler.gLogger.putt("DeviceHandler.ability_to_receive_scan: %B mode:%d addr:%s\n",
						bScreenReceivesScans, iScreenMode, sScreenAddress);
			} else if (ConstantsSdm.EVENT_WRITE_EPC_CMODE.equals(action)) {
				String address = intent.getStringExtra("address");
				int cmode = intent.getIntExtra("cmode", 0);
				SioDevice device = devList().getDevice(address);
				// With no known device or no stored params, the command is sent without a beep.
				boolean bBeep = device != null && device.getScannerParams() != null && device.getScannerParams().bBeep;
				setConstantRead(address, cmode == 1, bBeep);
			}
		}
	};

	public DeviceHandler(Context context, BleHandler bleHandler) {
		mContext = context;
		mBleHandler = bleHandler;
		IntentFilter filter = new IntentFilter(ConstantsSdm.EVENT_ABILITY_TO_RECEIVE_SCAN_DATA);
		filter.addAction(ConstantsSdm.EVENT_WRITE_EPC_CMODE);
		// Stays registered until deinit unregisters it.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mEventReceiver, filter);
	}

	static DeviceListSingleton devList() {
		return DeviceListSingleton.getInstance();
	}

	static SioDeviceAccessorSpp acc() {
		return SioDeviceAccessorSpp.getDevice();
	}

	static CallbacksSender callbacks() {
		return CallbacksSender.getInstance();
	}

	public boolean isInit() {
		return bInit;
	}

	/**
	 * Marks the SDM ready. Where BLE is supported this is the last step of the start (the BLE side
	 * has registered), so the host is told; without BLE, SdmHandler tells it.
	 */
	public void setInitFinished() {
		// Runs once per init. deinit clears bInit, so the next init tells the host again.
		if (bInit)
			return;
		bInit = true;
		SdmHandler.gLogger.putt("DeviceHandler.setInitFinished\n");
		if (UtilsSDM.isBLEsupported(mContext))
			callbacks().onInitIsFinished();
	}

	public void bindBluetoothService() {
		Intent intent = new Intent(mContext, BluetoothService.class);
		boolean bOk = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		SdmHandler.gLogger.putt("DeviceHandler.bindBluetoothService: %B\n", bOk);
	}

	public void deinit() {
		SdmHandler.gLogger.putt("DeviceHandler.deinit\n");
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEventReceiver);
		// Reconnect timers are cancelled before unbinding, so none of them fires after deinit.
		for (SioDevice device : devList().getDeviceList())
			cancelAutoReconnect(device);
		// Unbinds only once onServiceConnected has set bBound; unbinding a connection that is not
		// bound throws.
		if (bBound) {
			mContext.unbindService(mConnection);
			bBound = false;
		}
		mBtService = null;
		bInit = false;
	}

	/** Passes a message to BluetoothService (IncomingProc); kept until the service is bound. */
	public void SendMessageToBTservice(Message msg) {
		// Read once, so the null check and the call use the same reference even if the field is
		// cleared in between.
		BluetoothService service = mBtService;
		if (service != null) {
			service.IncomingProc(msg);
		} else {
			// With no bound service the message waits in mPending, with no limit and nothing
			// dropped, until onServiceConnected sends it.
			synchronized (mPending) {
				mPending.add(msg);
			}
		}
	}

	void sendToService(int what, String address, int arg1, int arg2, Bundle bundle) {
		if (bundle == null)
			bundle = new Bundle();
		// Always set, overriding any "address" in the caller's bundle; "" for commands that belong
		// to no device.
		bundle.putString("address", address);
		Message msg = Message.obtain(null, what, arg1, arg2);
		msg.setData(bundle);
		SendMessageToBTservice(msg);
	}

	ScannerHandler scanner(String address) {
		return mBtService != null ? mBtService.getScanner(address) : null;
	}

	boolean isConnected(String address) {
		SioDevice device = devList().getDevice(address);
		// Only state 3 counts as connected; the command methods return 4 otherwise.
		return device != null && device.getDeviceState() == 3;
	}

	// ---------------------------------------------------------------- connection

	public void connectDisconnect(SioDevice device, int iConnect, Context context) {
		if (device == null)
			return;
		String address = device.getDeviceAddr();
		int type = device.getDeviceType();
		SdmHandler.gLogger.putt("DeviceHandler.connectDisconnect[%s] %s connect:%d type:%d state:%d\n",
				address, device.getDeviceName(), iConnect, type, device.getDeviceState());
		// Any reconnect timer is cancelled first, so a user connect or disconnect is never
		// followed by one from the timer.
		cancelAutoReconnect(device);
		if (iConnect == 1) {
			int state = device.getDeviceState();
			// In state 3 (connected) or 2 (connecting) nothing is sent, so no second connect
			// starts.
			if (state == 3 || state == 2)
				return;
			// User intent 1 lets onConnectionLost reconnect. A user disconnect sets 0, so a later
			// loss does not reconnect.
			acc().setUserIntentState(device, 1);
			devList().setConnectionState(address, 2);
			callbacks().onProgress(address, ConstantsSdm.PROGRESS_ID_CONN_BT, iSdmCallbacks.CMD_SHOW,
					String.format("Connecting to %s", device.getDeviceName()));
			callbacks().onConnectionStatus(address, device.getDeviceName(), 2);
		} else {
			acc().setUserIntentState(device, 0);
		}
		SendConnectDisconnectToBTservice(device, iConnect);
		// Every type goes to BluetoothService; BLE devices (type 2) also go to BleHandler.
		if (type == 2 && mBleHandler != null)
			mBleHandler.ConnectDisconnect(address, iConnect, false);
	}

	public void SendConnectDisconnectToBTservice(SioDevice device, int iConnect) {
		Bundle bundle = new Bundle();
		bundle.putString("name", device.getDeviceName());
		bundle.putString("ble_name", device.getBleName());
		bundle.putInt("device_type", device.getDeviceType());
		bundle.putInt("service_type", device.getBleServiceType());
		sendToService(102, device.getDeviceAddr(), iConnect, -1, bundle);
	}

	/** Starts (or stops) waiting for a device to connect to this phone over SPP. */
	public void waitForConnection(boolean bStart) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("start_stop", bStart);
		sendToService(133, "", -1, -1, bundle);
	}

	public void CloseProgressConnBT() {
		callbacks().onProgress(null, ConstantsSdm.PROGRESS_ID_CONN_BT, iSdmCallbacks.CMD_DISMISS, "");
	}

	public void SetBoundState(int bondState, String address) {
		SioDevice device = devList().getDevice(address);
		if (device != null)
			acc().setBoundState(device, bondState);
	}

	void onConnectionState(String address, int state) {
		SioDevice device = devList().getDevice(address);
		if (device == null) {
			SdmHandler.gLogger.putt("DeviceHandler.onConnectionState[%s] unknown device, state %d\n", address, state);
			return;
		}
		int userIntent = acc().getUserIntentState(device);
		// The list gets the new state before the callbacks run, so they read the new state from
		// it.
		devList().setConnectionState(address, state);
		String name = device.getDeviceName();
		SdmHandler.gLogger.putt("DeviceHandler.onConnectionState[%s] %s: %s\n", address, name, SioDevice.getStateString(state));
		switch (state) {
			case 3: {
				CloseProgressConnBT();
				// On connect, the genuine check is stored on the device and its scanner. Then the
				// setup start is announced and the stored settings are sent.
				boolean bGenuine = SdmSingleton.getInstance().isGenuine(address, name, 0, false);
				acc().setGenuine(device, bGenuine);
				ScannerHandler sc = scanner(address);
				if (sc != null)
					sc.setGenuine(bGenuine);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_SCANNER_SETUP_START, address, state, name);
				setScannerSettings(address);
			}
			break;
			case 1:
				CloseProgressConnBT();
				showToast(String.format("Connection to %s failed", name), address);
				break;
			case 4:
				CloseProgressConnBT();
				onConnectionLost(device, userIntent);
				break;
			case 0:
				CloseProgressConnBT();
				break;
		}
		// Sent for every state, including ones the switch does not handle, such as 2.
		callbacks().onConnectionStatus(address, name, state);
	}

	/** A device that was in use went away: out-of-range alarm, then reconnect if set. */
	void onConnectionLost(SioDevice device, int userIntent) {
		SdmHandler sdm = SdmSingleton.getInstance();
		SdmCommonParams common = devList().getCommonParams();
		if (common.bOutOfRangeAlarm) {
			String sound = common.bSoundOnOutOfRange ? common.strSoundOnOutOfRange : "";
			sdm.showAutoDismissNotification("Out of range", String.format("%s: connection lost", device.getDeviceName()),
					common.bOutOfRangeAlarmVibrate, sound, common.bOutOfRangeAlarmVibrate, ConstantsSdm.CHANNEL_ID_OUT_OF_RANGE);
		}
		ScannerParams params = device.getScannerParams();
		// Reconnection is on if either the common setting or the device's own setting says so. It
		// happens only after a connection the user asked for.
		boolean bAutoReconnect = common.bAutoReconnect || (params != null && params.bAutoReconnect);
		if (bAutoReconnect && userIntent == 1)
			startAutoReconnect(device);
	}

	void startAutoReconnect(final SioDevice device) {
		cancelAutoReconnect(device);
		SdmHandler.gLogger.putt("DeviceHandler.startAutoReconnect[%s]\n", device.getDeviceAddr());
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only posts. The state check and the connect run on the main
				// thread, with the replies.
				mMainHandler.post(() -> {
					int state = device.getDeviceState();
					// The attempt is skipped while connected or connecting. The timer keeps firing
					// each period until cancelAutoReconnect.
					if (state == 3 || state == 2)
						return;
					SdmSingleton.getInstance().connectDisconnect(1, device);
				});
			}
		};
		// One Timer, with its own thread, per device; the cancel above keeps it to at most one.
		Timer timer = new Timer();
		acc().setTimerAutoReconnect(device, timer);
		acc().setTaskAutoReconnect(device, task);
		timer.schedule(task, AUTO_RECONNECT_PERIOD_MS, AUTO_RECONNECT_PERIOD_MS);
	}

	void cancelAutoReconnect(SioDevice device) {
		TimerTask task = acc().getTaskAutoReconnect(device);
		if (task != null)
			task.cancel();
		Timer timer = acc().getTimerAutoReconnect(device);
		if (timer != null)
			timer.cancel();
		// Both are cancelled (Timer.cancel also ends its thread) and then cleared, so a second
		// cancel does nothing.
		acc().setTaskAutoReconnect(device, null);
		acc().setTimerAutoReconnect(device, null);
	}

	/** A device connected to this phone (wait for connection): it joins the device list. */
	void onWaitConnectionState(String address, int state, String name) {
		// A device is added only if it connected, has an address and is not yet listed.
		if (state == 3 && address.length() > 0 && devList().getDevice(address) == null) {
			SioDevice device = new SioDevice(name, address, "", 1, -1, false, -1);
			devList().addDevice(device);
		}
		// Stays true until the connection is made (3) or waiting stops (0).
		devList().getCommonParams().bWaitForConnection = state != 3 && state != 0;
		onConnectionState(address, state);
	}

	void onLlrpState(String address, int state, String message) {
		// the LLRP reader's own states past 4: configured is the SDM's connected, disconnecting its disconnecting
		state = state == SioLlrpInterface.STATE_CONFIGURED ? 3 : state == SioLlrpInterface.STATE_DISCONNECTING ? 5 : state;
		SioDevice device = devList().getDevice(address);
		// Announced only on a change, so a repeated reader state is not reported twice.
		if (device != null && device.getDeviceState() != state) {
			devList().setConnectionState(address, state);
			callbacks().onConnectionStatus(address, device.getDeviceName(), state);
		}
		// Reader messages are shown for every state except connected.
		if (message != null && message.length() > 0 && state != 3)
			showToast(message, address);
	}

	// ---------------------------------------------------------------- commands

	public int doSendCommand(String address, byte[] data) {
		if (!isConnected(address))
			return 4;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		sendToService(103, address, -1, -1, bundle);
		return 0;
	}

	public int doSendScanCommand(String address) {
		if (!isConnected(address))
			return 4;
		sendToService(122, address, -1, -1, null);
		return 0;
	}

	public boolean isScannerSupportTrigger(String address) {
		ScannerHandler sc = scanner(address);
		if (sc == null || !isConnected(address))
			return false;
		int type = sc.getScannerType();
		// Only these three scanner types report trigger support, and only while connected.
		return type == 17 || type == 18 || type == 37;
	}

	/** Sends the device's stored settings to its scanner (the scanner then sets itself up). */
	public void setScannerSettings(String address) {
		SioDevice device = devList().getDevice(address);
		// Nothing is sent for an unknown device or for one with no stored params.
		if (device == null || device.getScannerParams() == null)
			return;
		ScannerParams p = device.getScannerParams();
		Bundle b = new Bundle();
		b.putBoolean("rfid_constant_read", p.rfid_constant_read);
		b.putBoolean("rfid_rssi_post", p.rfid_rssi_post);
		b.putBoolean("show_batt", p.show_batt);
		b.putInt("rfid_scanning_time", p.rfid_scanning_time);
		b.putInt("rfid_interval_time", p.rfid_interval_time);
		b.putInt("rfid_reader_power", p.rfid_reader_power);
		b.putString("rfid_scanfob_nfc_mode", p.rfid_scanfob_nfc_mode);
		b.putString("epc_posting_format", p.epc_posting_format);
		b.putString("pc_posting_format", p.pc_posting_format);
		b.putString("crc_posting_format", p.crc_posting_format);
		b.putString("byte_order_post", p.byteOrderPost);
		b.putString("tid_posting_format", p.tid_posting_format);
		b.putString("utidu_posting_format", p.utidu_posting_format);
		b.putString("userdata_posting_format", p.userdata_posting_format);
		b.putString("write_id_format", p.write_id_format);
		b.putString("userdata_size", p.userdata_size);
		b.putString("tag_type", p.tag_type);
		b.putString("rfid_delimiter", p.rfid_delimiter);
		b.putInt("start_byte", p.iStartByte);
		b.putInt("action_byte", p.iActionByte);
		b.putBoolean("beep", p.bBeep);
		b.putBoolean("batch_mode", p.batch_mode);
		b.putBoolean("autoclear_batch", p.autoclear_batch);
		b.putBoolean("setup_time", p.setup_time);
		b.putBoolean("raw_mode", p.bRawMode);
		b.putInt("packet_by_timer", p.packet_by_timer);
		b.putBoolean("rs4_ble_mode", p.RS4BLEMode);
		b.putInt("auto_off_time", p.auto_off_time);
		b.putString("rs4_pacs_credential_format", p.RS4PACSCredentialFormat);
		b.putInt("fixed_number_digits", p.fixed_number_digits);
		b.putInt("antennas", p.antennas);
		b.putInt("watch_dog_timer", p.watch_dog_timer);
		b.putInt("bleServiceType", p.bleServiceType);
		b.putInt("id_bit_count", p.id_bit_count);
		b.putBoolean("nf4_fac_post", p.nf4_fac_post);
		b.putBoolean("bGroup", p.bGroup);
		b.putString("scanner_working_mode", p.scanner_working_mode);
		b.putInt("need_to_read_ble_name", p.iNeed_to_read_ble_name);
		b.putBoolean("id_bit_count_side", p.id_bit_count_side);
		b.putBoolean("show_tech_info", p.show_tech_info);
		b.putBoolean("keyboard_mode", p.keyboard_mode);
		b.putInt("nf4_search_tag_delay", p.nf4_search_tag_delay);
		sendToService(120, address, -1, -1, b);
	}

	public void setConstantRead(String address, boolean bEnable, boolean bBeep) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("beep", bBeep);
		// On/off goes in arg2 (1 on, 0 off). Unlike sendConstReadMode, this does not check the
		// connection.
		sendToService(145, address, -1, bEnable ? 1 : 0, bundle);
	}

	/** Constant read on or off for this session only (the stored settings stay). */
	public int sendConstReadMode(String address, boolean bEnable) {
		if (!isConnected(address))
			return 4;
		sendToService(1145, address, -1, bEnable ? 1 : 0, new Bundle());
		return 0;
	}

	public int sendConstReadModeBuiltIn(int iBuiltInType, boolean bEnable) {
		SdmHandler sdm = SdmSingleton.getInstance();
		BuiltInReaderManager manager = sdm.getBuildInReaderManager();
		if (manager == null)
			return 1;
		// Returns 21 when no present reader matches and 0 once any reader was set. A type of -1
		// matches every reader.
		int res = 21;
		for (int i = 0; i < manager.CountBuildInReaderPresent(); i++) {
			if (iBuiltInType != -1 && manager.getBuiltInReaderType(i) != iBuiltInType)
				continue;
			manager.CModeCommand(i, bEnable);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).edit();
			// The key ends in the reader's index in the manager, not its type: the first reader's
			// key is "pref_buildin_constant_read_mode0".
			editor.putBoolean("pref_buildin_constant_read_mode" + i, bEnable);
			editor.apply();
			BuiltInScannerSettings settings = sdm.getBuiltInSettings(manager.getBuiltInReaderType(i));
			if (settings != null)
				settings.constant_read_mode = bEnable;
			res = 0;
		}
		return res;
	}

	/** The built-in readers take no raw commands: nothing is sent, 25 (not supported). */
	public int sendCommandBuiltIn(int iBuiltInType, byte[] data) {
		SdmHandler.gLogger.putt("DeviceHandler.sendCommandBuiltIn[%d]: not supported by built-in readers\n", iBuiltInType);
		return 25;
	}

	public void writeEPC(String address, String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		sendToService(126, address, -1, -1, bundle);
	}

	public void stopWriteEPC(String address) {
		sendToService(157, address, -1, -1, null);
	}

	/** Writes user data at the offset; tag null means the tag the device has selected. */
	public void writeUserData(String address, int offset, String tag, String data) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag != null ? tag : currentTag(address));
		bundle.putString("user_data", data);
		bundle.putInt("offset", offset);
		sendToService(128, address, -1, -1, bundle);
	}

	public void readUserData(String address, int offset, int length, String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag != null ? tag : currentTag(address));
		bundle.putInt("offset", offset);
		bundle.putInt("length", length);
		sendToService(148, address, -1, -1, bundle);
	}

	String currentTag(String address) {
		SioDevice device = devList().getDevice(address);
		String tag = device != null ? acc().getTagID(device) : null;
		// Returns "" for an unknown device or when no tag is selected.
		return tag != null ? tag : "";
	}

	public void writeNDEF(String address, int offset, String id, byte[] ndefData) {
		sendToService(151, address, -1, -1, ndefBundle(offset, id, ndefData));
	}

	public void writeNDEFWithReadCheck(String address, int offset, String id, byte[] ndefData) {
		sendToService(202, address, -1, -1, ndefBundle(offset, id, ndefData));
	}

	Bundle ndefBundle(int offset, String id, byte[] ndefData) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("ndef_data", ndefData);
		bundle.putString("id", id);
		bundle.putInt("offset", offset);
		return bundle;
	}

	public void writeNDX(String address, String ndx) {
		Bundle bundle = new Bundle();
		bundle.putString("ndx", ndx);
		sendToService(208, address, -1, -1, bundle);
	}

	public void writeAFI(String address, byte afi) {
		Bundle bundle = new Bundle();
		bundle.putByte("afi", afi);
		sendToService(209, address, -1, -1, bundle);
	}

	public void lockTag(String address, String payload) {
		Bundle bundle = new Bundle();
		bundle.putString("payload", payload);
		sendToService(149, address, -1, -1, bundle);
	}

	/** mode 1 RTS high, 2 low, 3 pulse of ms milliseconds. */
	public int setRTSline(String address, int mode, int ms) {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", mode);
		bundle.putInt("ms", ms);
		sendToService(182, address, -1, -1, bundle);
		return 0;
	}

	public int sendSetTime(String address) {
		sendToService(124, address, -1, -1, null);
		return 0;
	}

	public int sendITagCmd(String address, int iCmd, int iParam) {
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", iCmd);
		bundle.putInt("param", iParam);
		sendToService(183, address, -1, -1, bundle);
		return 0;
	}

	/** HID keyboard mode (1) or SPP data mode (0): stored for the device and sent to its scanner. */
	public int setKeyboardMode(String address, int iMode) {
		// The mode goes to the service whatever the list returned.
		int res = devList().setKeyboardMode(address, iMode == 1);
		Bundle bundle = new Bundle();
		bundle.putInt("mode", iMode);
		sendToService(214, address, -1, -1, bundle);
		return res;
	}

	public void setRawModeScanner(String address) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("rawmode", devList().getRawMode(address));
		sendToService(152, address, -1, -1, bundle);
	}

	public void setIsIgnoreScanMode(String address, boolean bIgnore) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isIgnore", bIgnore);
		sendToService(216, address, -1, -1, bundle);
	}

	/**
	 * BlueSnap type by index in bluesnap_type_sdm: 0 and 1 (DB9, DEX) keep the BlueSnap logic; 2
	 * GPS and 3 RTS rename the device so its data is parsed as that type ("GPS-"/"RTS-" names). The
	 * scanner parser is rebuilt for the new name.
	 */
	public void changeBlueSnapType(String address, int ind) {
		SioDevice device = devList().getDevice(address);
		if (device == null)
			return;
		String name = device.getDeviceName();
		// Keeps the last four hex digits of the address: "00:11:22:33:44:55" gives "4455", so ind
		// 2 names it "GPS-4455". Math.max keeps a shorter address whole.
		String suffix = address.replace(":", "");
		suffix = suffix.substring(Math.max(0, suffix.length() - 4));
		if (ind == 2)
			name = "GPS-" + suffix;
		else if (ind == 3)
			name = "RTS-" + suffix;
		// For ind 0 and 1 the name stays the same, so only 2 and 3 update the list. The service
		// gets 160 every time.
		if (!name.equals(device.getDeviceName()))
			devList().updateName(address, name);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("ble_name", device.getBleName());
		sendToService(160, address, -1, -1, bundle);
		callbacks().sendUpdateDeviceList(address);
	}

	// ---------------------------------------------------------------- user messages

	public void showToast(String message, String address) {
		SdmHandler.gLogger.putt("DeviceHandler.showToast[%s]: %s\n", address, message);
		// With the SDM's UI, the toast is shown on the main thread. Without it, the host gets the
		// text as a dialog for 3000 ms.
		if (SdmHandler.isShowUI)
			mMainHandler.post(() -> ToastSdm.toastInfo(mContext, message, 0));
		else
			callbacks().onShowDialog(message, 3000);
	}

	public void showDialog(String message) {
		showDialogActivity(MessageDialogActivitySDM.class, message, null, null);
	}

	void showDialogActivity(Class<?> activity, String message, String addressKey, String address) {
		SdmHandler.gLogger.putt("DeviceHandler.showDialog: %s\n", message);
		if (!SdmHandler.isShowUI) {
			callbacks().onShowDialog(message, -1);
			return;
		}
		Intent intent = new Intent(mContext, activity);
		// NEW_TASK lets the dialog start from a context that is not an activity; SINGLE_TOP reuses
		// a dialog already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("dialog_message", message);
		if (addressKey != null)
			intent.putExtra(addressKey, address);
		mContext.startActivity(intent);
	}

	/** Battery level of a built-in reader: shown on the SDM screens, notified when low. */
	public void onBatteryLevel(String name, int level) {
		Intent intent = new Intent(ConstantsSdm.MSG_UPDATE_BUILTIN_LEVEL);
		intent.putExtra("name", name);
		intent.putExtra("level", level);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_BATTERY_LEVEL, name, level, name);
		// Built-in readers notify on every low reading. Devices notify in onDeviceBatteryLevel
		// only while their flag allows it.
		if (level <= LOW_BATTERY_LEVEL && devList().getCommonParams().bSowBatt)
			SdmSingleton.getInstance().showToastNotification("Low battery", String.format("%s%d%%", name, level), ConstantsSdm.CHANNEL_ID_BATTERY);
	}

	void onDeviceBatteryLevel(String address, int level) {
		SioDevice device = devList().getDevice(address);
		// A negative level means none was read, and is dropped.
		if (device == null || level < 0)
			return;
		acc().setBattLevel(device, level);
		callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_BATTERY_LEVEL, address, level, device.getDeviceName());
		callbacks().sendUpdateDeviceList(address);
		if (level <= LOW_BATTERY_LEVEL && devList().getCommonParams().bSowBatt && acc().getNeedLowBatteryNotif(device)) {
			// The flag is cleared before notifying, so later low readings do not notify again
			// while it stays false.
			acc().setNeedLowBatteryNotif(device, false);
			SdmSingleton.getInstance().showToastNotification("Low battery",
					String.format("%s: %d%%", device.getDeviceName(), level), ConstantsSdm.CHANNEL_ID_BATTERY);
		}
	}

	// ---------------------------------------------------------------- data

	/** Text data of a device: to a screen that takes scans, or filtered, announced and posted. */
	void postString(String address, String data, int antenna, int iBuiltInType) {
		if (data == null || data.length() == 0)
			return;
		SioDevice device = devList().getDevice(address);
		String name = device != null ? device.getDeviceName() : address;
		// write EPC of the settings screen: the tag read next gets the EPC waiting on the device
		if (device != null && acc().getScannerOptionOpened(device) && currentTag(address).length() > 0) {
			writeEPC(address, currentTag(address));
			acc().setTagID(device, "");
			return;
		}
		// A screen that takes scans gets the data unfiltered: no sound, no scan count and nothing
		// sent to the host. A null address means any device.
		if (bScreenReceivesScans && (sScreenAddress == null || sScreenAddress.equals(address))) {
			Intent intent = new Intent(ConstantsSdm.EVENT_SCAN_DATA);
			intent.putExtra("scan_data", data);
			intent.putExtra("device_address", address);
			intent.putExtra("device_name", name);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			return;
		}
		SdmHandler sdm = SdmSingleton.getInstance();
		int deviceType = device != null ? device.getDeviceType() : -1;
		// Filtered data is reported as filtered, and is neither counted nor announced.
		if (sdm.isScanFilteredByFilterTable(data) || sdm.isScanFiltered(data, deviceType)) {
			callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_DATA_FILTERED, address, 0, data);
			return;
		}
		if (device != null) {
			acc().setScans(device, device.getScans() + 1);
			callbacks().sendUpdateDeviceList(address);
		}
		notifyScan(false);
		callbacks().onReceiveData(address, iSdmCallbacks.TYPE_STRING, iBuiltInType, antenna, data);
	}

	void postObject(String address, int type, Object data) {
		notifyScan(false);
		callbacks().onReceiveData(address, type, 0, -1, data);
	}

	/** The scan (or tag present) sound and vibration of the common settings. */
	void notifyScan(boolean bPresent) {
		SdmCommonParams common = devList().getCommonParams();
		String sound = "";
		if (bPresent && common.bSound_on_scan_present)
			sound = common.strSoundOnScanPresent;
		else if (!bPresent && common.bSound_on_scan)
			sound = common.strSoundOnScan;
		if (sound != null && sound.length() > 0) {
			// The sound setting is a URI string; null or empty means no sound.
			Ringtone tone = RingtoneManager.getRingtone(mContext, Uri.parse(sound));
			if (tone != null)
				tone.play();
		}
		// Vibration is for scans only, never for tag present, and lasts 150 ms.
		if (!bPresent && common.bVibrateOnScan) {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null)
				vibrator.vibrate(150);
		}
	}

	void procDataObj(String address, int what, Object obj) {
		switch (what) {
			case 168:
				postObject(address, iSdmCallbacks.TYPE_GPS_POSITION, obj);
				break;
			case 177:
				// A single record is wrapped in a one-record message, so both kinds arrive as
				// message bytes. Other objects are dropped.
				if (obj instanceof NdefMessage)
					postObject(address, iSdmCallbacks.TYPE_BYTES_ARRAY, ((NdefMessage) obj).toByteArray());
				else if (obj instanceof NdefRecord)
					postObject(address, iSdmCallbacks.TYPE_BYTES_ARRAY, new NdefMessage((NdefRecord) obj).toByteArray());
				break;
			default:
				SdmHandler.gLogger.putt("DeviceHandler.procDataObj[%s] %d ignored\n", address, what);
				break;
		}
	}

	void procData(Message msg) {
		Bundle b = msg.getData();
		// Both default to "" when missing.
		String address = b.getString("address", "");
		String str = b.getString("string", "");
		SioDevice device = devList().getDevice(address);
		SdmHandler.gLogger.putt("DeviceHandler.procData[%s] %d arg1:%d arg2:%d\n", address, msg.what, msg.arg1, msg.arg2);
		switch (msg.what) {
			case 100:
			case 101:
				break;
			case 113:
				onConnectionState(address, msg.arg1);
				break;
			case 1113:
				onWaitConnectionState(address, msg.arg1, str);
				break;
			case 11113:
				onLlrpState(address, msg.arg1, str);
				break;
			case 112: {
				byte[] data = b.getByteArray("data");
				// 112 is decoded as UTF-8. 115 below uses ISO-8859-1, which maps each byte to one
				// char, so no byte is replaced.
				if (data != null)
					postString(address, new String(data, StandardCharsets.UTF_8), -1, 0);
			}
			break;
			case 115: {
				byte[] data = b.getByteArray("data");
				if (data == null)
					break;
				// In raw mode the bytes go to the host as they are, unfiltered and uncounted.
				if (device != null && device.getRawMode())
					postObject(address, iSdmCallbacks.TYPE_RAW_BYTES, data);
				else
					postString(address, new String(data, StandardCharsets.ISO_8859_1), msg.arg2, 0);
			}
			break;
			case 312:
				// For built-in reader data, arg1 is the reader type, and the reader's name takes
				// the place of the address.
				postString(BuiltInReader.builtInTypeToName(mContext, msg.arg1), str, -1, msg.arg1);
				break;
			case 412:
				postString(address, str, msg.arg1, 0);
				break;
			case 41: {
				ArrayList<String> scans = b.getStringArrayList("scans");
				if (scans != null)
					for (String scan : scans)
						postString(address, scan, -1, 0);
			}
			break;
			case 201: {
				String name = b.getString("mgap_name", "");
				String value = b.getString("mgap_value", "");
				if ("batt_level".equals(name)) {
					try {
						// The value is trimmed first; a value that is not a number is only logged.
						onDeviceBatteryLevel(address, Integer.parseInt(value.trim()));
					} catch (NumberFormatException e) {
						SdmHandler.gLogger.putt("DeviceHandler: battery level '%s'\n", value);
					}
				} else {
					callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_TEXT_INFO, address, 0, name + "=" + value);
				}
			}
			break;
			case 12:
			case 13:
			case 14:
			case 123:
				showToast(str, address);
				break;
			case 170:
				showToast(String.format("%s does not respond", device != null ? device.getDeviceName() : address), address);
				break;
			case 109:
				devList().setSN(address, str);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_DEVICE_SN, address, 0, str);
				break;
			case 111:
				if (device != null)
					device.setReaderInfo(str);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_DEVICE_FW, address, 0, str);
				break;
			case 119:
				if (device != null)
					acc().setSecureToken(device, str);
				break;
			case 125: {
				int level = msg.arg2;
				if (level < 0) {
					// The level comes from arg2. When that is negative, it is parsed from the
					// digits of the text: "Batt 85%" gives 85. Text with no digits throws, giving
					// -1, which onDeviceBatteryLevel drops.
					try {
						level = Integer.parseInt(str.replaceAll("[^0-9]", ""));
					} catch (NumberFormatException e) {
						level = -1;
					}
				}
				onDeviceBatteryLevel(address, level);
			}
			break;
			case 116:
				callbacks().onProgress(address, ConstantsSdm.PROGRESS_ID_START, iSdmCallbacks.CMD_SHOW, str);
				break;
			case 117:
				callbacks().onProgress(address, ConstantsSdm.PROGRESS_ID_START, iSdmCallbacks.CMD_DISMISS, "");
				break;
			case 156:
				if (device != null)
					acc().setSetupDone(device);
				callbacks().onProgress(address, ConstantsSdm.PROGRESS_ID_CONFIGURATION, iSdmCallbacks.CMD_DISMISS, "");
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_SCANNER_SETUP_DONE_RESULT, address, 0, null);
				callbacks().sendUpdateDeviceList(address);
				break;
			case 159:
				if (device != null)
					acc().setTagID(device, "");
				break;
			case 127: {
				Intent intent = new Intent(ConstantsSdm.EVENT_WRITE_EPC_RESULT);
				intent.putExtra("device_address", address);
				intent.putExtra("writeresult", msg.arg1);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_WRITEEPC_RESPONSE, address, msg.arg1, str);
				SettingsFragment.sendResult(address, msg.what, msg.arg1, str);
			}
			break;
			case 129:
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_WRITETAG_RESPONSE, address, msg.arg1, str);
				SettingsFragment.sendResult(address, msg.what, msg.arg1, str);
				break;
			case 130:
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_WRITETAG_WITH_READ_CHECK_RESPONSE, address, msg.arg1, str);
				SettingsFragment.sendResult(address, msg.what, msg.arg1, str);
				break;
			case 174:
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_READTAG_RESPONSE, address, msg.arg2, str);
				break;
			case 210: {
				Intent intent = new Intent(ConstantsSdm.EVENT_WRITE_AFI_RESULT);
				intent.putExtra("device_address", address);
				intent.putExtra("writeresult", msg.arg1);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_WRITEAFI_RESPONSE, address, msg.arg1, null);
			}
			break;
			case 150:
				SettingsFragment.sendLockTagResult(msg.arg1);
				break;
			case 203: {
				Intent intent = new Intent(ConstantsSdm.EVENT_WRITE_EPC_CMODE_RESPONSE);
				intent.putExtra("device_address", address);
				intent.putExtra("cmode_result", msg.arg1);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
			break;
			case 183: {
				Intent intent = new Intent(ConstantsSdm.EVENT_RAW_PAC_DATA);
				intent.putExtra("raw_pac", str);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
			break;
			case 180:
				if (device != null && device.getBleDevice() != null)
					device.getBleDevice().writeMode(msg.arg1);
				break;
			case 181:
				if (device != null && device.getBleDevice() != null)
					device.getBleDevice().readMode();
				break;
			case 211: {
				Intent intent = new Intent(ConstantsSdm.EVENT_TRUCONNECT_MODE);
				intent.putExtra("address", address);
				intent.putExtra("mode", msg.arg1);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_TRUCONNECT_MODE, address, msg.arg1, null);
			}
			break;
			case 172:
				notifyScan(true);
				break;
			case 171:
				callbacks().onDeviceEvent(iSdmCallbacks.SDM_MESSAGE_SEND_LOG, address, 0, null);
				break;
			case 161:
			case 169:
				showDialog(str);
				break;
			case 204:
				showDialogActivity(MessageDialogActivityToStartSearchTagByOkTapSDM.class, str, "address", address);
				break;
			case 206:
				showDialogActivity(MessageDialogWithOpenSettingsActivitySDM.class, str, "Address", address);
				break;
			case 215:
				showDialogActivity(MessageDialogSwitchToKeyboardMode.class, str, "address", address);
				break;
			case 167:
				// Only closes a dialog that is already shown; SINGLE_TOP delivers is_finish to it.
				if (MessageDialogActivitySDM.isActive) {
					Intent intent = new Intent(mContext, MessageDialogActivitySDM.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("is_finish", true);
					mContext.startActivity(intent);
				}
				break;
			case 162:
				if (device != null)
					connectDisconnect(device, 0, mContext);
				break;
			case 1162:
				if (device != null) {
					connectDisconnect(device, 0, mContext);
					// Reconnects 2 s after the disconnect, setting the user intent back to 1. If
					// the state is by then still 3 or 2, connectDisconnect does nothing.
					mMainHandler.postDelayed(() -> connectDisconnect(device, 1, mContext), 2000);
				}
				break;
			case 143: {
				LeDevice leDevice = device != null ? device.getBleDevice() : null;
				byte[] data = b.getByteArray("data");
				if (leDevice != null && data != null)
					leDevice.writeData(data, msg.arg1);
			}
			break;
			case 184:
				SdmSingleton.getInstance().writeWelvavex(address, b.getByteArray("data"));
				break;
			default:
				// 118 hash, 134 FBTA, 154 packet flags, 158, 166, 205, 207: logged only
				break;
		}
	}
}
