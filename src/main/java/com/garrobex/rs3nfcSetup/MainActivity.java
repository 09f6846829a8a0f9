package com.garrobex.rs3nfcSetup;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrobex.blelib.BLECommand;
import com.garrobex.blelib.BLEDeviceList;
import com.garrobex.blelib.BLEHandlerSingleton;
import com.garrobex.blelib.DeviceSerializable;
import com.garrobex.blelib.LIBCallbacks;
import com.garrobex.blelib.LIBCallbacksScanner;
import com.garrobex.blelib.LIBHandler;
import com.garrobex.blelib.ServiceCharacteristic;
import com.garrobex.blelib.truconnect.Converters;
import com.garrobex.loggerlib.Logger;
import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.rs3nfcSetup.commands.*;
import com.garrobex.rs3nfcSetup.fragments.DataFormatPrefFragment;
import com.garrobex.rs3nfcSetup.fragments.DelimitersPrefFragment;
import com.garrobex.rs3nfcSetup.fragments.DeviceFragment;
import com.garrobex.rs3nfcSetup.fragments.SdkPrefFragment;
import com.garrobex.rs3nfcSetup.fragments.TimingPrefFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Start of RS3 NFC Setup. Shows the known readers, finds and connects up to MAX_DEVICE readers over
 * BLE (TruConnect, through blelib), reads their identity with the rfid: commands, checks they are
 * genuine, writes the edited settings to them and loads/saves .HWG files.
 * Each reader has a channel (its index); "rfid:" commands go through TruConnect stream mode and
 * every reply ends with the RF IDeas prompt.
 */
public class MainActivity extends AppCompatActivity implements DeviceHandler, LIBCallbacks, LIBCallbacksScanner, View.OnClickListener {
	/**
	 * gMainctivity is the last created activity; getDeviceID reads it.
	 */
	public static Logger gLogger;
	public static MainActivity gMainctivity;
	public static boolean isSupport4Engines = false;
	Thread.UncaughtExceptionHandler androidDefaultUEH;

	private static final long SCAN_TIME = 10000;

	private LIBHandler mBleHandler;
	/**
	 * Per-channel arrays, indexed by channel; a null mAddress marks a free channel.
	 */
	private final String[] mAddress = new String[Constants.MAX_DEVICE];
	private final String[] mBleName = new String[Constants.MAX_DEVICE];
	private final String[] mTruName = new String[Constants.MAX_DEVICE];
	private final String[] mSerial = new String[Constants.MAX_DEVICE];
	private final boolean[] mGenuine = new boolean[Constants.MAX_DEVICE];
	private final boolean[] mIdentityRead = new boolean[Constants.MAX_DEVICE];
	private final DeviceInfo[] mDeviceInfo = new DeviceInfo[Constants.MAX_DEVICE];
	private final StringBuilder[] mRxBuffer = new StringBuilder[Constants.MAX_DEVICE];
	/**
	 * One queue per channel; its head is the command whose reply is awaited.
	 */
	private final ArrayList<ArrayList<String>> mPending = new ArrayList<>();
	/**
	 * Profiles of the last loaded .HWG file, keyed by ParseHWG.CONFIG_n; saveHwgFile reuses
	 * profiles 2 to 4 from here.
	 */
	private Map<String, HashMap<String, Integer>> mHwgConfigs = new HashMap<>();
	private String mDeviceSN = "";
	private String mNewBTName = "";
	private int mBLEType = 0;
	private int mCurrentChannel = 0;
	private TextView tvStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the logger opens, since FOLDER_PATH names the log file.
		ApplicationRS3.setPaths(this);
		gMainctivity = this;
		if (gLogger == null) {
			gLogger = LoggerSinglton.getInstance();
		}
		// A recreated activity keeps appending to the file already open.
		if (!gLogger.isOpened()) {
			gLogger.open(ApplicationRS3.FOLDER_PATH + "/" + Constants.NAME_APP + ".txt", true);
		}
		gLogger.putt("MainActivity: onCreate\n");

		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));

		setContentView(R.layout.activity_main_rs3);
		tvStatus = findViewById(R.id.tvStatus);
		int[] buttons = {R.id.btnFind, R.id.btnDataFormat, R.id.btnDelimiters, R.id.btnTiming, R.id.btnSdk,
				R.id.btnWrite, R.id.btnSaveHwg, R.id.btnLoadHwg, R.id.btnSettings};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// Queues and buffers exist for every channel before the BLE handler starts sending
		// callbacks.
		for (int i = 0; i < Constants.MAX_DEVICE; i++) {
			mPending.add(new ArrayList<String>());
			mRxBuffer[i] = new StringBuilder();
		}
		// Channels start empty, so the shared list of devices does too.
		DevicesLab.getInstance(this).clearDevices();
		showFragment(new DeviceFragment());

		mBleHandler = BLEHandlerSingleton.getInstance();
		mBleHandler.setLogger(gLogger);
		mBleHandler.SetCallbacks(this);
		mBleHandler.SetCallbacksScanner(this);
		// A non-zero result leaves BLE off; its code is shown.
		int ret = mBleHandler.init(this);
		if (ret != 0) {
			showStatus("Bluetooth LE is not available (" + ret + ")");
		}
	}

	@Override
	protected void onDestroy() {
		gLogger.putt("MainActivity: onDestroy\n");
		// Callbacks are removed first, so the disconnects below don't reach this activity.
		mBleHandler.UnregisterCallbacks(this);
		mBleHandler.UnregisterCallbacksScanner(this);
		mBleHandler.stopBLEScan();
		for (String address : mAddress) {
			if (address != null) {
				mBleHandler.disconnect(address, false);
			}
		}
		mBleHandler.deinit();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnFind) {
			showFragment(new DeviceFragment());
			startScan();
		} else if (id == R.id.btnDataFormat) {
			showFragment(new DataFormatPrefFragment());
		} else if (id == R.id.btnDelimiters) {
			showFragment(new DelimitersPrefFragment());
		} else if (id == R.id.btnTiming) {
			showFragment(new TimingPrefFragment());
		} else if (id == R.id.btnSdk) {
			showFragment(new SdkPrefFragment());
		} else if (id == R.id.btnWrite) {
			doAction();
		} else if (id == R.id.btnSaveHwg) {
			saveHwgFile(new File(ApplicationRS3.FOLDER_PATH, Constants.NAME_APP + ".HWG"));
		} else if (id == R.id.btnLoadHwg) {
			FileDialog fileDialog = new FileDialog(this, new File(ApplicationRS3.FOLDER_PATH));
			fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
				public void fileSelected(File file) {
					loadHwgFile(file);
				}
			});
			fileDialog.showDialog();
		} else if (id == R.id.btnSettings) {
			startActivity(new Intent(this, PrefActivity.class));
		}
	}

	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.rs3_container, fragment).commit();
	}

	private void showStatus(String text) {
		gLogger.putt("MainActivity status: %s\n", text);
		tvStatus.setText(text);
	}

	//---------------- app identity, logcat ----------------

	public static String getDeviceID() {
		// "unknown" when no activity was created yet or ANDROID_ID is null.
		String id = null;
		if (gMainctivity != null) {
			id = Settings.Secure.getString(gMainctivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return (id == null) ? "unknown" : id;
	}

	/**
	 * Dumps the logcat into ApplicationRS3.FOLDER_PATH/fileName (the file that PrefActivity and
	 * ForceCloseActivity zip); when logcat can't be run, the file says why.
	 */
	public static void doWriteLogcat(String fileName) {
		File file = new File(ApplicationRS3.FOLDER_PATH, fileName);
		// The file is overwritten, so it holds only this dump or only the error line.
		try (FileOutputStream out = new FileOutputStream(file, false)) {
			try {
				// -d dumps and exits, so the read loop ends; -v time adds a time to each line.
				Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
				InputStream in = process.getInputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				out.write(("logcat not available: " + e.getMessage() + "\n").getBytes());
			}
		} catch (IOException e) {
			gLogger.putt("MainActivity.doWriteLogcat: %s\n", e.getMessage());
		}
	}

	//---------------- finding and connecting ----------------

	void startScan() {
		// A free channel is one whose address is null; with none free, no scan starts.
		if (channelOf(null) < 0) {
			showStatus("Already connected to " + Constants.MAX_DEVICE + " readers");
			return;
		}
		showStatus("Searching readers...");
		mBleHandler.startBLEScan(SCAN_TIME);
	}

	private int channelOf(String address) {
		for (int i = 0; i < Constants.MAX_DEVICE; i++) {
			if (address == null ? mAddress[i] == null : address.equals(mAddress[i])) {
				return i;
			}
		}
		return -1;
	}

	private static int deviceTypeOf(String name) {
		if (name != null) {
			// The type is the index of the first matching prefix, so a prefix listed before a
			// longer one that starts with it wins.
			for (int i = 0; i < Constants.BlE_DEVICE_NAME.length; i++) {
				if (name.startsWith(Constants.BlE_DEVICE_NAME[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	private void onFoundDevice(BluetoothDevice device) {
		String name = device.getName();
		String address = device.getAddress();
		// Other names and readers already on a channel are ignored; a scan can report the same
		// reader many times.
		if (deviceTypeOf(name) < 0 || channelOf(address) >= 0) {
			return;
		}
		int channel = channelOf(null);
		if (channel < 0) {
			mBleHandler.stopBLEScan();
			return;
		}
		gLogger.putt("MainActivity: found %s [%s] -> channel %d\n", name, address, channel);
		// The address is claimed before connect, so the connection callbacks find this channel.
		mAddress[channel] = address;
		mBleName[channel] = name;
		mBleHandler.connect(address, isReconnectMode());
		showStatus("Connecting " + name + "...");
		// The scan stops once the last free channel is taken.
		if (channelOf(null) < 0) {
			mBleHandler.stopBLEScan();
		}
	}

	@Override
	public void onFoundBLEDevice(BluetoothDevice device, int rssi, BLEDeviceList deviceList) {
		onFoundDevice(device);
	}

	@Override
	public void onFoundBLEDevice(ScanResult result, BLEDeviceList deviceList) {
		onFoundDevice(result.getDevice());
	}

	@Override
	public void onScanFinished() {
		gLogger.putt("MainActivity: onScanFinished\n");
	}

	@Override
	public void onErrorScanner(String error) {
		showStatus("Scan error: " + error);
	}

	@Override
	public void RegistredInService() {
		gLogger.putt("MainActivity: RegistredInService\n");
	}

	@Override
	public void onBLEServiceConnected() {
		startScan();
	}

	@Override
	public void onBLEServiceDisConnected() {
		gLogger.putt("MainActivity: onBLEServiceDisConnected\n");
	}

	@Override
	public void onConnectionStatus(String deviceName, String strAddress, int status) {
		// channelOf matches addresses, so deviceName is looked up as an address; an unknown one is
		// ignored.
		int channel = channelOf(deviceName);
		gLogger.putt("MainActivity: onConnectionStatus [%s] %d channel %d\n", deviceName, status, channel);
		if (channel < 0) {
			return;
		}
		// Status 3 is handled as connected, 0, 1 and 4 as disconnected; any other status changes
		// nothing.
		if (status == 3) {
			notifyConnect(channel);
		} else if (status == 0 || status == 1 || status == 4) {
			notifyDisconnect(channel);
		}
	}

	@Override
	public void onCharacteristics(String deviceName, ArrayList<ServiceCharacteristic> characteristics) {
		int channel = channelOf(deviceName);
		if (channel < 0) {
			return;
		}
		// Replies come on PER_TX and mode changes on MODE; both arrive in onDataRead.
		mBleHandler.setNotify(deviceName, Constants.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_TX_UUID, true);
		mBleHandler.setNotify(deviceName, Constants.TruConnDev.CHARACTERISTIC_TRUCONNECT_MODE_UUID, true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is scaled by 10: the default 5 gives 50.
		mBleHandler.setWriteTimeout(deviceName, prefs.getInt("ble_block_delay_pref", 5) * 10);
		// the reader's TruConnect name ("TYPE.SERIAL.CODE", in its user variable) holds the serial
		// number with its revision and the code of a genuine reader
		mBleHandler.getTruBleName(deviceName);
	}

	@Override
	public void onTruBleName(String port, int status, String info) {
		int channel = channelOf(port);
		gLogger.putt("MainActivity: onTruBleName [%s] %s %s\n", port, LIBHandler.getStatusBLENAME(status), info);
		if (channel < 0) {
			return;
		}
		// RECEIVED stores the name and serial; FINISHED then checks the reader and asks for its
		// mode, whose reply starts the identity read.
		if (status == LIBHandler.BLENAME_RECEIVED && info != null) {
			mTruName[channel] = info.trim();
			mSerial[channel] = Converters.getSNfromBLEname(mTruName[channel]);
		} else if (status == LIBHandler.BLENAME_FINISHED) {
			mCurrentChannel = channel;
			// mDeviceSN follows the reader whose name was read last.
			setDeviceSN(mSerial[channel] == null ? "" : mSerial[channel]);
			checkGenuine(channel);
			mBleHandler.readMode(port);
		}
	}

	/**
	 * The TruConnect name must hold the name that LicenseGenerator makes from the serial number.
	 */
	boolean checkGenuine(int channel) {
		// A name or serial that was never read counts as empty.
		String serial = mSerial[channel] == null ? "" : mSerial[channel];
		String truName = mTruName[channel] == null ? "" : mTruName[channel];
		mGenuine[channel] = LicenseGenerator.isNameGenuine(serial, truName);
		mBleHandler.setGenuine(mAddress[channel], mGenuine[channel]);
		gLogger.putt("MainActivity: %s genuine: %b\n", mBleName[channel], mGenuine[channel]);
		showStatus(mBleName[channel] + (mGenuine[channel] ? " is a genuine reader" : " is not a genuine reader"));
		return mGenuine[channel];
	}

	@Override
	public void onDataRead(String deviceName, String strerviceUUID, byte[] data) {
		int channel = channelOf(deviceName);
		if (channel < 0 || data == null) {
			return;
		}
		if (Constants.TruConnDev.CHARACTERISTIC_TRUCONNECT_MODE_UUID.equals(strerviceUUID)) {
			// An empty mode value counts as mode 0.
			int mode = (data.length > 0) ? data[0] : 0;
			switch (mode) {
				case Constants.TruConnDev.STREAM_MODE:
					handleStreamMode(channel);
					break;
				case Constants.TruConnDev.LOCAL_COMMAND_MODE:
					handleLocalCommandMode(channel);
					break;
				case Constants.TruConnDev.REMOTE_COMMAND_MODE:
					handleRemoteCommandMode(channel);
					break;
				default:
					handleUnknownMode(channel, mode);
			}
		} else if (Constants.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_TX_UUID.equals(strerviceUUID)) {
			parseRawData(channel, data);
		}
	}

	@Override
	public void onDataWrite(String deviceName, String strerviceUUID) {
	}

	@Override
	public void onError(String deviceName, int error, String info) {
		showStatus("Error " + error + ": " + info);
	}

	@Override
	public void onNotification(String deviceName, int status, ArrayList<DeviceSerializable> notificationList) {
		gLogger.putt("MainActivity: onNotification [%s] %d\n", deviceName, status);
	}

	@Override
	public void onResultOfCommand(String bleName, int status, BLECommand result) {
		gLogger.putt("MainActivity: onResultOfCommand [%s] %d\n", bleName, status);
	}

	//---------------- DeviceHandler ----------------

	@Override
	public void notifyConnect(int channel) {
		mCurrentChannel = channel;
		// A reconnect clears the channel, so the identity is read again and old replies are
		// dropped.
		mIdentityRead[channel] = false;
		mTruName[channel] = null;
		mSerial[channel] = null;
		mGenuine[channel] = false;
		mPending.get(channel).clear();
		mRxBuffer[channel].setLength(0);
		// Channel 0 gets "name #1"; mNewBTName holds the last connected reader.
		mNewBTName = generateBtName(mBleName[channel], channel);
		mDeviceInfo[channel] = new DeviceInfo(mNewBTName, mAddress[channel]);
		DevicesLab.getInstance(this).addDevice(mDeviceInfo[channel]);
		showStatus("Connected " + mNewBTName);
		showFragment(new DeviceFragment());
	}

	@Override
	public void notifyDisconnect(int channel) {
		// Clearing mAddress frees the channel; mIdentityRead and mRxBuffer are reset by the next
		// notifyConnect.
		if (mDeviceInfo[channel] != null) {
			DevicesLab.getInstance(this).deleteDevice(mDeviceInfo[channel]);
		}
		showStatus("Disconnected " + mBleName[channel]);
		mDeviceInfo[channel] = null;
		mAddress[channel] = null;
		mBleName[channel] = null;
		mTruName[channel] = null;
		mSerial[channel] = null;
		mGenuine[channel] = false;
		mPending.get(channel).clear();
		showFragment(new DeviceFragment());
	}

	@Override
	public String getDeviceInfoSN() {
		// Null until the reader's TruConnect name has been read.
		return mSerial[mCurrentChannel];
	}

	@Override
	public String getDeviceSN() {
		return mDeviceSN;
	}

	@Override
	public void setDeviceSN(String deviceSN) {
		mDeviceSN = deviceSN;
	}

	@Override
	public String getDeviceNewBTName() {
		return mNewBTName;
	}

	/**
	 * Stream mode passes the rfid: commands to the reader: the identity is read once per connection.
	 */
	@Override
	public void handleStreamMode(int channel) {
		gLogger.putt("MainActivity: handleStreamMode %d\n", channel);
		// The mode can report stream mode more than once; the flag keeps the identity from being
		// queued twice.
		if (!mIdentityRead[channel]) {
			mIdentityRead[channel] = true;
			sendCommands(channel, ReadFirmwareVresionCommand.COMMAND, ReadPartNumberCommand.COMMAND,
					ReadLUIDNumberCommand.COMMAND_FOR_QUERY);
		}
	}

	@Override
	public void handleLocalCommandMode(int channel) {
		gLogger.putt("MainActivity: handleLocalCommandMode %d\n", channel);
		// Switches to stream mode and reads the mode back, which leads to handleStreamMode.
		mBleHandler.writeMode(mAddress[channel], Constants.TruConnDev.STREAM_MODE);
		mBleHandler.readMode(mAddress[channel]);
	}

	@Override
	public void handleRemoteCommandMode(int channel) {
		gLogger.putt("MainActivity: handleRemoteCommandMode %d\n", channel);
		mBleHandler.writeMode(mAddress[channel], Constants.TruConnDev.STREAM_MODE);
		mBleHandler.readMode(mAddress[channel]);
	}

	@Override
	public void handleUnknownMode(int channel, int mode) {
		gLogger.putt("MainActivity: handleUnknownMode %d mode %d\n", channel, mode);
	}

	@Override
	public String generateBtName(String name, int channel) {
		return String.format("%s #%d", name, channel + 1);
	}

	/**
	 * Writes the edited settings to every connected genuine reader and stores them there.
	 */
	@Override
	public void doAction() {
		int written = 0;
		for (int channel = 0; channel < Constants.MAX_DEVICE; channel++) {
			// Skips free channels and readers whose connection has not been confirmed yet.
			if (mAddress[channel] == null || mDeviceInfo[channel] == null) {
				continue;
			}
			if (!mGenuine[channel]) {
				showStatus(mBleName[channel] + " is not a genuine reader: settings can't be written to it");
				continue;
			}
			// The setting commands go in the order of settingCommands; WriteCommand is queued
			// last.
			ArrayList<String> commands = new ArrayList<>();
			for (ICommand command : settingCommands()) {
				commands.add(command.getCommand());
			}
			commands.add(WriteCommand.COMMAND);
			sendCommands(channel, commands.toArray(new String[0]));
			written++;
		}
		// The no-devices status shows only when nothing was written and no device is listed;
		// otherwise the per-reader messages stay.
		if (written > 0) {
			showStatus("Writing settings...");
		} else if (DevicesLab.getInstance(this).getDevices().isEmpty()) {
			showStatus(getString(R.string.rs3_no_devices));
		}
	}

	private ICommand[] settingCommands() {
		return new ICommand[]{
				new CardTypeCommand(this), new CardPriorityCommand(this), new BeepCommand(this),
				new StripLeadingBitCountCommand(this), new StripTrailingBitCountCommand(this),
				new IdFieldBitCountCommand(this), new OnlyReadsCardsBitCountCommand(this),
				new OnlyReadsCardsBitCountNumberCommand(this), new FixedIDFacLength(this),
				new FacDigitsCommand(this), new IdDigitsCommand(this), new SendFacCommand(this),
				new SendIdCommand(this), new SendFacHexCommand(this), new SendIdHexCommand(this),
				new DispHexLowerCommand(this), new FacExtendedPrecisionCommand(this),
				new IdExtendedPrecisionCommand(this), new ReverseWiegBitCommand(this),
				new ReverseWiegBytesCommand(this), new InvertWiegBitsCommand(this),
				new DelimitersLeadCountCommand(this), new DelimitersCharOneCountCommand(this),
				new DelimitersCharTwoCountCommand(this), new DelimitersCharThreeCountCommand(this),
				new DelimitersTrailCountCommand(this), new DelimitersFACCommand(this),
				new DelimitersTerminationCommand(this), new DelimitersGoneCharFirstCommand(this),
				new DelimitersGoneCharSecondCommand(this), new CardDataHoldTimeCommand(this),
				new LockOutTimeCommand(this), new ContinuousReadSendCommand(this),
		};
	}

	@Override
	public int getDeviceType() {
		return deviceTypeOf(mBleName[mCurrentChannel]);
	}

	@Override
	public void doWriteBleName(int index, String val) {
		mBleName[index] = val;
	}

	@Override
	public boolean isReconnectMode() {
		return true;
	}

	/**
	 * Collects the reply text until the RF IDeas prompt and hands it to parseResponse.
	 */
	@Override
	public boolean parseRawData(int channel, byte[] data) {
		// Packets are added until the prompt shows; text after the prompt stays buffered for the
		// next reply.
		mRxBuffer[channel].append(new String(data));
		int prompt = mRxBuffer[channel].indexOf(Constants.RF_IDEAS);
		if (prompt < 0) {
			return false;
		}
		String reply = mRxBuffer[channel].substring(0, prompt);
		mRxBuffer[channel].delete(0, prompt + Constants.RF_IDEAS.length());
		return parseResponse(channel, reply);
	}

	/**
	 * The reply to the oldest sent command, without the echoed command line; then the next
	 * command goes out.
	 */
	@Override
	public boolean parseResponse(int channel, String data) {
		ArrayList<String> pending = mPending.get(channel);
		// A reply with nothing pending is dropped.
		if (pending.isEmpty()) {
			return false;
		}
		// Replies are matched to commands by order: each prompt answers the oldest pending
		// command.
		String command = pending.remove(0);
		StringBuilder value = new StringBuilder();
		// For command "cmd", the reply "cmd\r\nA\r\nB\r\n" gives "A B".
		for (String line : data.split("[\r\n]+")) {
			line = line.trim();
			if (line.length() > 0 && !line.equals(command)) {
				value.append(value.length() > 0 ? " " : "").append(line);
			}
		}
		gLogger.putt("MainActivity: [%d] %s -> %s\n", channel, command, value);
		DeviceInfo info = mDeviceInfo[channel];
		if (info != null) {
			if (command.equals(ReadFirmwareVresionCommand.COMMAND)) {
				info.addFirmware(value.toString());
			} else if (command.equals(ReadPartNumberCommand.COMMAND)) {
				info.addPartNumber(value.toString());
			} else if (command.equals(ReadLUIDNumberCommand.COMMAND_FOR_QUERY)) {
				info.addLUID(value.toString());
				showFragment(new DeviceFragment());
			} else if (command.equals(WriteCommand.COMMAND)) {
				showStatus("Settings written to " + info.getName());
			}
		}
		// Only one command per channel is in flight: the next goes out after this reply.
		if (!pending.isEmpty()) {
			writeCommand(channel, pending.get(0));
		}
		return true;
	}

	@Override
	public int getBLEType() {
		return mBLEType;
	}

	@Override
	public void setBLEType(int bleType) {
		mBLEType = bleType;
	}

	private void sendCommands(int channel, String... commands) {
		ArrayList<String> pending = mPending.get(channel);
		// Sends only if the queue was empty; otherwise parseResponse sends the next command when
		// the current reply arrives.
		boolean idle = pending.isEmpty();
		for (String c : commands) {
			pending.add(c);
		}
		if (idle && !pending.isEmpty()) {
			writeCommand(channel, pending.get(0));
		}
	}

	private void writeCommand(int channel, String command) {
		gLogger.putt("MainActivity: [%d] send %s\n", channel, command);
		mBleHandler.writeData(mAddress[channel], Constants.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_RX_UUID,
				command + Constants.CMD_TRU_CONN.CMD_END);
	}

	//---------------- .HWG files ----------------

	/**
	 * The current settings are the active profile; the other profiles come from the last loaded
	 * file, or are the current settings too.
	 */
	boolean saveHwgFile(File file) {
		// Profile 1 always comes from the current settings.
		ConfigSettings active = SaveSettingsToFileEngine.makeSettingsConfigObject(this, 1);
		ConfigSettings[] others = new ConfigSettings[3];
		String[] keys = {ParseHWG.CONFIG_2, ParseHWG.CONFIG_3, ParseHWG.CONFIG_4};
		for (int i = 0; i < 3; i++) {
			// A profile missing from the loaded file, or with no file loaded, is a copy of the
			// active one.
			others[i] = mHwgConfigs.containsKey(keys[i]) ? ParseHWG.hwgKeyValueMapToConfigSettings(mHwgConfigs.get(keys[i])) : active;
		}
		boolean ok;
		// Four profiles when isSupport4Engines, else two: the active one and CONFIG_2.
		if (isSupport4Engines) {
			ok = SaveSettingsToFileEngine.writeConfigSettingFourProfilesToFile(this, file.getAbsolutePath(), active, others[0], others[1], others[2]);
		} else {
			ok = SaveSettingsToFileEngine.writeConfigSettingTwoProfilesToFile(this, file.getAbsolutePath(), active, others[0]);
		}
		showStatus(ok ? "Settings saved to " + file.getName() : "Could not save " + file.getName());
		return ok;
	}

	/**
	 * The file's first profile becomes the current settings.
	 */
	boolean loadHwgFile(File file) {
		try {
			// The parsed profiles replace mHwgConfigs before CONFIG_1 is checked, so a later save
			// uses them even when the load stops below.
			mHwgConfigs = new ParseHWGFromInputStream(new FileInputStream(file)).parse();
		} catch (IOException e) {
			showStatus("Could not read " + file.getName());
			return false;
		}
		HashMap<String, Integer> first = mHwgConfigs.get(ParseHWG.CONFIG_1);
		if (first == null) {
			showStatus(file.getName() + " holds no settings");
			return false;
		}
		applyConfigSettings(ParseHWG.hwgKeyValueMapToConfigSettings(first));
		showStatus("Settings loaded from " + file.getName());
		return true;
	}

	private void applyConfigSettings(ConfigSettings cs) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putBoolean("fix_length_id_fac_pref", cs.fixIdFac != 0);
		e.putBoolean("fac_extended_precision_math_on_pref", cs.facExtendedPrec != 0);
		e.putBoolean("id_extended_precision_math_on_pref", cs.idExtendedPrec != 0);
		e.putInt("leading_bit_pref", cs.stripLeading);
		e.putInt("trailing_bit_pref", cs.stripTrailing);
		e.putInt("id_field_bit_count_pref", cs.idFieldBitCount);
		e.putInt("only_read_card_bit_count_num_pref", cs.onlyReadTotalBitsNum);
		e.putBoolean("only_read_cards", cs.onlyReadBits != 0);
		e.putBoolean("send_id_pref", cs.sendId != 0);
		e.putBoolean("send_fac_pref", cs.sendFac != 0);
		// Delimiters are stored as 'c' or '\xHH', the form ASCIIMapping reads back.
		e.putString("fac_id_delimiter", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charFac));
		e.putString("termination_char_delimiter", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charTermination));
		e.putInt("id_digits_pref", cs.idDigits);
		e.putInt("fac_digits_pref", cs.facDigits);
		// the file holds milliseconds, the setting 50 ms steps
		e.putInt("card_hold_time_pref", cs.holdTime / 50);
		e.putBoolean("continuous_read_pref", cs.continuousRead != 0);
		e.putBoolean("reverse_wiegand_bits_pref", cs.reverseBits != 0);
		e.putBoolean("reverse_wiegand_bytes_pref", cs.reverseBytes != 0);
		e.putBoolean("invert_wiegand_bits_pref", cs.invertBits != 0);
		e.putBoolean("send_fac_as_hex_pref", cs.sendFacHex != 0);
		e.putBoolean("send_id_as_hex_pref", cs.sendIdHex != 0);
		e.putBoolean("display_hex_in_lowercase_pref", cs.displayHexLower != 0);
		e.putInt("lead_count_pref", cs.leadCount);
		e.putString("char_one", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charOne));
		e.putString("char_two", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charTwo));
		e.putString("char_three", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charThree));
		e.putString("card_gone_first_delimiter", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charGoneFirst));
		e.putString("card_gone_second_delimiter", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charGoneSecond));
		e.putInt("trail_count_pref", cs.trailCount);
		e.putString("char_trail_one", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charTrailOne));
		e.putString("char_trail_two", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charTrailTwo));
		e.putString("char_trail_three", ASCIIMapping.getAsciiHexOrCharFromInt(cs.charTrailThree));
		// Four hex digits: 26 is stored as "0x001A".
		e.putString("card_type", String.format("0x%04X", cs.cardType));
		e.putBoolean("card_priority", cs.cardPriority != 0);
		e.putBoolean("beep_with_card_id", cs.beepWithID != 0);
		// commit() writes synchronously, so the settings are stored when this returns.
		e.commit();
	}
}
