package com.garrobex.standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * STAND-IN for tests: an "iTag" BLE key finder, made through Robolectric's Bluetooth shadows. It
 * offers the button service (ffe0, button state ffe1 with notifications), link loss (1803) and
 * immediate alert (1802), each with an alert level characteristic (2a06), in the order of the
 * tree's BLEGattAttributes. It keeps each alert level written to it as "1802:02" / "1803:02"
 * (service short id : value in hex). Callbacks reach the program on the main looper.
 */
public class ITagBleDevice
{
	private static UUID uuid(String shortId)
	{
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	private static final UUID CCCD = uuid("2902");

	private final String mAddress;
	private final String mName;
	private final List<BluetoothGattService> mServices = new ArrayList<>();
	private final List<String> mWritten = new ArrayList<>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private BluetoothGattCallback mProgram;

	public ITagBleDevice(String address, String name)
	{
		mAddress = address;
		mName = name;
		BluetoothGattService button = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(uuid("ffe1"),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		state.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		button.addCharacteristic(state);
		mServices.add(button);
		for (String alert : new String[] { "1803", "1802" }) {
			BluetoothGattService service = new BluetoothGattService(uuid(alert), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid("2a06"),
					BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
			mServices.add(service);
		}
	}

	/** Turns the adapter on, names the device and takes the program's GATT connections. */
	public void advertise()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(mAddress);
		shadowOf(device).setName(mName);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
	}

	/** The alert levels written, in order, as "service:value". */
	public List<String> getWritten()
	{
		return mWritten;
	}

	private void onNewGattConnection(BluetoothGatt gatt)
	{
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		mProgram = shadow.getGattCallback();
		shadow.setGattCallback(new Relay());
		for (BluetoothGattService service : mServices)
			shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(mServices.get(0).getCharacteristics().get(0));
		mMain.post(() -> shadow.notifyConnection(mAddress));
	}

	/** Hands the GATT results to the program on the main looper; keeps the alert levels written. */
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
			byte[] value = c.getValue() != null ? c.getValue().clone() : new byte[0];
			mMain.post(() -> mProgram.onCharacteristicRead(gatt, c, value, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status)
		{
			byte[] value = c.getValue().clone();
			StringBuilder text = new StringBuilder(c.getService().getUuid().toString().substring(4, 8)).append(':');
			for (byte b : value)
				text.append(String.format("%02X", b));
			mWritten.add(text.toString());
			mMain.post(() -> mProgram.onCharacteristicWrite(gatt, c, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status)
		{
			mMain.post(() -> mProgram.onDescriptorWrite(gatt, d, status));
		}
	}
}
