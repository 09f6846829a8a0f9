package com.garrobex.serialdevicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.serialdevicemanager.devicemanager.DexStatus;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;
import com.garrobex.standins.llrp.LlrpReaderStandIn;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the LLRP tests: the LlrpReaderStandIn on the loopback address at the LLRP port
 * (the reader code connects to 5084), and a host that initialises the SDM as RootActivity does and
 * records the scans that reach its onReceiveData.
 */
class LlrpRig implements iSdmCallbacks {
	static final String IP = InetAddress.getLoopbackAddress().getHostAddress();
	final List<String> scans = new CopyOnWriteArrayList<>();
	final LlrpReaderStandIn reader;

	LlrpRig() throws Exception {
		reader = standIn();
		System.setProperty("robolectric.bindRealServices", "true");
		RootActivity.isCreated = true;
		// The SDM connects LLRP readers, too, only while Bluetooth is on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		LoggerSinglton.getInstance().open("target/llrp-tests.log", true);
		SdmSingleton.getInstance().init(RuntimeEnvironment.getApplication(), this, "");
		idle(200);
	}

	/** Another test run on this machine may hold the port for a while. */
	static LlrpReaderStandIn standIn() throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new LlrpReaderStandIn(5084);
			} catch (BindException e) {
				if (i == 60)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	void addTag(String epc, int antenna, double rssi) {
		reader.addTag(new LlrpReaderStandIn.TagInput(epc, antenna, rssi, 0, null));
	}

	/** SdmHandler.deinit ends the LLRP part (SioLLRP.deinit), then fails in the BLE part here. */
	void close() throws IOException {
		try {
			SdmSingleton.getInstance().deinit();
		} catch (NullPointerException e) {
			SdmSingleton.clear();
		}
		RootActivity.isCreated = false;
		idle(50);
		reader.close();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(10);
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	@Override
	public void onReceiveData(String address, int type, int result, int command, Object data) {
		scans.add(String.valueOf(data));
	}

	@Override
	public void onConnectionStatus(String address, int state) {
	}

	@Override
	public void onDexDataResult(String address, DexStatus status, String message, byte[] binaryData) {
	}
}
