package com.garrobex.standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.garrobex.blelib.ConstBleLib;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN for tests and launchers: a BLE reader with an Ack.me/Silicon Labs TruConnect module,
 * made through Robolectric's Bluetooth shadows (adapter, LE scanner, device, GATT).
 * <p>
 * It advertises the name given to it (an LE device, with the TruConnect service UUID) to LE scans, accepts GATT
 * connections and offers the TruConnect service with the MODE, RX and TX characteristics of
 * ConstBleLib.TruConnDev. Writing MODE switches mode (1 stream, 3 remote command) and notifies the
 * new mode. In command mode, lines written to RX are TruConnect commands: "set sy c e|p|h 0|1"
 * set echo, prompt and response header (start: echo on, prompt and header off); any other command
 * is answered from the table given to the constructor (code 0), or with code 3 "Unknown command";
 * one whose table text is null is not answered at all.
 * In stream mode, a line written to RX that is in the table is answered with the table's text as
 * it is. The bytes given to {@link #input(byte[])} are notified on TX, 20 bytes a notification,
 * once the device is in stream mode with TX notifications on. Callbacks reach the program on the
 * main looper, as from the Bluetooth stack.
 */
public class TruConnectBleDevice
{
	private static final UUID SERVICE = UUID.fromString(ConstBleLib.TruConnDev.SERVICE_TRUCONNECT_UUID);
	private static final UUID MODE = UUID.fromString(ConstBleLib.TruConnDev.CHARACTERISTIC_TRUCONNECT_MODE_UUID);
	private static final UUID TX = UUID.fromString(ConstBleLib.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_TX_UUID);
	private static final UUID RX = UUID.fromString(ConstBleLib.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_RX_UUID);
	private static final UUID CCCD = UUID.fromString(ConstBleLib.CONFIG_DESCRIPTOR);
	/**
	 * LE scanners of this test's adapter and of earlier tests' ones (Robolectric makes a new
	 * adapter for each test): a process-wide LIBHandler keeps scanning with the one it got first.
	 * The first advertise() of a test forgets the devices earlier tests advertised on them.
	 */
	private static final Set<BluetoothLeScanner> sScanners = new LinkedHashSet<>();

	private final String mAddress;
	private final String mName;
	private final Map<String, String> mReplies;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final BluetoothGattService mService;
	private final BluetoothGattCharacteristic mMode, mTx, mRx;

	private BluetoothGatt mGatt;
	private BluetoothGattCallback mProgram;
	private final Set<UUID> mNotifying = new HashSet<>();
	private int mTruMode = ConstBleLib.TruConnDev.STREAM_MODE;
	private boolean mEcho = true, mPrompt = false, mHeader = false;
	private final StringBuilder mLine = new StringBuilder();
	private final ByteArrayOutputStream mInput = new ByteArrayOutputStream();
	private final List<String> mCommands = new ArrayList<>();

	/**
	 * @param address MAC address, e.g. "00:11:22:AA:BB:CC"
	 * @param name    advertised name
	 * @param replies command line (without line end) to reply text
	 */
	public TruConnectBleDevice(String address, String name, Map<String, String> replies)
	{
		mAddress = address;
		mName = name;
		mReplies = replies;
		mService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		mMode = characteristic(MODE, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		mTx = characteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		mRx = characteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
		mMode.setValue(new byte[] { (byte) mTruMode });
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid, int properties)
	{
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
			c.addDescriptor(new BluetoothGattDescriptor(CCCD,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		mService.addCharacteristic(c);
		return c;
	}

	/**
	 * Turns the adapter on and makes the device visible: to LE scans running now and to later
	 * ones. Call it before the program initialises its Bluetooth side.
	 */
	public void advertise()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(mAddress);
		shadowOf(device).setName(mName);
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);

		byte[] name = mName.getBytes(StandardCharsets.UTF_8);
		ByteBuffer adv = ByteBuffer.allocate(3 + 18 + 2 + name.length).order(ByteOrder.LITTLE_ENDIAN);
		adv.put(new byte[] { 2, 0x01, 0x06, 17, 0x07 });
		adv.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
		adv.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), -55, SystemClock.elapsedRealtimeNanos());

		if (sScanners.add(adapter.getBluetoothLeScanner()))
			for (BluetoothLeScanner scanner : sScanners)
				((Set<?>) ReflectionHelpers.getField(shadowOf(scanner), "scanResults")).clear();
		for (BluetoothLeScanner scanner : sScanners)
		{
			shadowOf(scanner).addScanResult(result);
			for (ScanCallback callback : shadowOf(scanner).getScanCallbacks())
				mMain.post(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
		}
	}

	/**
	 * Bytes the reader sends: notified on TX in stream mode (kept until then).
	 */
	public void input(byte[] data)
	{
		mInput.write(data, 0, data.length);
		flushInput();
	}

	/** Command lines received in command mode, in order. */
	public List<String> getCommands()
	{
		return mCommands;
	}

	/** Current TruConnect mode: 1 stream, 3 remote command. */
	public int getMode()
	{
		return mTruMode;
	}

	private void onNewGattConnection(BluetoothGatt gatt)
	{
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		mGatt = gatt;
		mProgram = shadow.getGattCallback();
		mNotifying.clear();
		shadow.setGattCallback(new Relay());
		shadow.addDiscoverableService(mService);
		shadow.allowCharacteristicNotification(mMode);
		shadow.allowCharacteristicNotification(mTx);
		mMain.post(() -> shadow.notifyConnection(mAddress));
	}

	/** Hands the GATT client's operations to the device and the results to the program. */
	private class Relay extends BluetoothGattCallback
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			mMain.post(() -> mProgram.onConnectionStateChange(gatt, status, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			mMain.post(() -> mProgram.onServicesDiscovered(gatt, status));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status)
		{
			byte[] value = c.getValue().clone();
			mMain.post(() -> {
				c.setValue(value);
				mProgram.onCharacteristicRead(gatt, c, value, status);
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status)
		{
			byte[] value = c.getValue().clone();
			mMain.post(() -> {
				c.setValue(value);
				mProgram.onCharacteristicWrite(gatt, c, status);
				written(c.getUuid(), value);
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status)
		{
			byte[] value = d.getValue();
			UUID characteristic = d.getCharacteristic().getUuid();
			if (value != null && value.length > 0 && value[0] != 0)
				mNotifying.add(characteristic);
			else
				mNotifying.remove(characteristic);
			mMain.post(() -> {
				mProgram.onDescriptorWrite(gatt, d, status);
				flushInput();
			});
		}
	}

	private void written(UUID uuid, byte[] value)
	{
		if (MODE.equals(uuid) && value.length > 0)
		{
			mTruMode = value[0];
			mMode.setValue(new byte[] { value[0] });
			notify(mMode, new byte[] { value[0] });
			flushInput();
		}
		else if (RX.equals(uuid))
		{
			mLine.append(new String(value, StandardCharsets.ISO_8859_1));
			int end;
			while ((end = lineEnd()) >= 0)
			{
				String line = mLine.substring(0, end).trim();
				mLine.delete(0, end + 1);
				if (line.length() > 0)
					command(line);
			}
		}
	}

	private int lineEnd()
	{
		for (int i = 0; i < mLine.length(); i++)
			if (mLine.charAt(i) == '\r' || mLine.charAt(i) == '\n')
				return i;
		return -1;
	}

	private void command(String line)
	{
		if (mTruMode != ConstBleLib.TruConnDev.REMOTE_COMMAND_MODE)
		{
			String reply = mReplies.get(line);
			if (reply != null)
				notify(mTx, reply.getBytes(StandardCharsets.ISO_8859_1));
			return;
		}
		mCommands.add(line);
		if (mReplies.containsKey(line) && mReplies.get(line) == null)
			return;
		StringBuilder out = new StringBuilder();
		if (mEcho)
			out.append(line).append("\r\n");
		int code = 0;
		String body;
		String[] set = line.split(" ");
		if (set.length == 5 && set[0].equals("set") && set[1].equals("sy") && set[2].equals("c")
				&& "eph".contains(set[3]) && set[3].length() == 1 && (set[4].equals("0") || set[4].equals("1")))
		{
			boolean on = set[4].equals("1");
			if (set[3].equals("e"))
				mEcho = on;
			else if (set[3].equals("p"))
				mPrompt = on;
			else
				mHeader = on;
			body = "Success";
		}
		else if (mReplies.containsKey(line))
			body = mReplies.get(line);
		else
		{
			code = 3;
			body = "Unknown command";
		}
		if (mHeader)
			out.append(String.format("R%d%05d\r\n", code, body.length() + 2));
		out.append(body).append("\r\n");
		if (mPrompt)
			out.append("> ");
		notify(mTx, out.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private void flushInput()
	{
		if (mGatt != null && mTruMode == ConstBleLib.TruConnDev.STREAM_MODE && mNotifying.contains(TX) && mInput.size() > 0)
		{
			byte[] data = mInput.toByteArray();
			mInput.reset();
			notify(mTx, data);
		}
	}

	private void notify(BluetoothGattCharacteristic c, byte[] data)
	{
		if (mGatt == null || !mNotifying.contains(c.getUuid()))
			return;
		BluetoothGatt gatt = mGatt;
		for (int i = 0; i < data.length; i += ConstBleLib.PACKET_SIZE_MAX)
		{
			byte[] chunk = Arrays.copyOfRange(data, i, Math.min(data.length, i + ConstBleLib.PACKET_SIZE_MAX));
			mMain.post(() -> {
				c.setValue(chunk);
				mProgram.onCharacteristicChanged(gatt, c, chunk);
			});
		}
	}
}
