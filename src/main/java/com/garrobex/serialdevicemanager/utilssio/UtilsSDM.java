package com.garrobex.serialdevicemanager.utilssio;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers of the SDM: Bluetooth and location state, permissions, device id, alarm sound
 * files and notification channels.
 */
public class UtilsSDM {
	/** True once the "location is off" hint was shown in this session (reset by SdmHandler.init). */
	public static boolean bShowLocationDialog = false;

	static String alarmsFolder() {
		// A fixed folder under the external storage root, shared by saveas and
		// pathAlarmsFileToUri.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/alarms/";
	}

	/**
	 * Returns whether location is on. When it is off and the UI is allowed, the user is told once
	 * per session to switch it on (Bluetooth discovery needs it on Android 10 and 11).
	 */
	public static boolean checkisLocationEnabled(Context context, boolean bShowUI) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location manager counts as off. Either GPS or network being on counts as on.
		boolean bEnabled = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		// The flag is set first, so the hint shows once until it is reset.
		if (!bEnabled && bShowUI && !bShowLocationDialog) {
			bShowLocationDialog = true;
			ToastSdm.toastInfo(context, "Please turn on Location to discover Bluetooth devices", Toast.LENGTH_LONG);
		}
		return bEnabled;
	}

	public static void createFolder(String path) {
		File folder = new File(path);
		// A failed mkdirs is only logged, and the caller is not told.
		if (!folder.exists() && !folder.mkdirs())
			SdmHandler.gLogger.putt("UtilsSDM.createFolder failed: %s\n", path);
	}

	public static void createNotificationGroup(Context context) {
		// Channel groups exist only from Android 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null)
				nm.createNotificationChannelGroup(new NotificationChannelGroup(ConstantsSdm.GROUP_ID, ConstantsSdm.MODULE_NAME));
		}
	}

	/**
	 * Creates (or updates) a notification channel of the SDM group with the given sound; null
	 * before Android 8, which has no channels.
	 */
	public static NotificationChannel createSdmNotificationChannel(Context context, String channelId, Uri soundUri, boolean bVibrate) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return null;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return null;
		// The visible name is the id with underscores as spaces: "scan_alarm" shows as "scan
		// alarm". Android keeps the sound and vibration of a channel that already exists.
		NotificationChannel channel = new NotificationChannel(channelId, channelId.replace('_', ' '), NotificationManager.IMPORTANCE_HIGH);
		channel.setGroup(ConstantsSdm.GROUP_ID);
		// Without a uri the channel keeps the default notification sound.
		if (soundUri != null) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			channel.setSound(soundUri, attributes);
		}
		channel.enableVibration(bVibrate);
		nm.createNotificationChannel(channel);
		return channel;
	}

	/** The phone id that registration codes are bound to. */
	public static String detectDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Uppercased. "" when the system gives no id.
		return id != null ? id.toUpperCase() : "";
	}

	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return bm != null ? bm.getAdapter() : null;
	}

	/** 1 when Bluetooth is on, else 0. */
	public static int getBluetoothState(Context context) {
		BluetoothAdapter adapter = getBluetoothAdapter(context);
		return (adapter != null && adapter.isEnabled()) ? 1 : 0;
	}

	/** True when a su binary is found on the usual paths. */
	public static boolean getIsRooted() {
		// Only checks whether these files exist. Nothing is run.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
				"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"};
		for (String path : paths) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}

	public static String initVersionInfo() {
		return String.format("%s %s (%s)", ConstantsSdm.MODULE_NAME, "1.8.77", ConstantsSdm.PACKAGE_NAME);
	}

	/** Device type for a bonded Bluetooth device: 2 BLE only, else 1 (SPP). */
	public static int isBLEDevice(BluetoothDevice device) {
		// Classic, dual-mode and unknown types all give 1.
		return device.getType() == BluetoothDevice.DEVICE_TYPE_LE ? 2 : 1;
	}

	public static boolean isBLEsupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isBluetoothPresent() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public static boolean isHasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uri of the sound file of that name (any extension, any case) in the alarms folder, or null
	 * when there is none.
	 */
	public static Uri pathAlarmsFileToUri(Context context, String name) {
		// listFiles gives null when the folder is missing or unreadable, and then the result is
		// null.
		File[] files = new File(alarmsFolder()).listFiles();
		if (files != null) {
			for (File f : files) {
				String fileName = f.getName();
				int dot = fileName.lastIndexOf('.');
				// dot > 0 keeps a name like ".mp3" whole. The first match in listing order wins.
				String base = dot > 0 ? fileName.substring(0, dot) : fileName;
				if (base.equalsIgnoreCase(name))
					return Uri.fromFile(f);
			}
		}
		return null;
	}

	/**
	 * Returns the MAC address in the form XX:XX:XX:XX:XX:XX (also accepts it without separators or
	 * with '-'), or "" when it is not one.
	 */
	public static String prepareValidateBluetoothMac(String address) {
		if (address == null)
			return "";
		// "aa-bb-cc-dd-ee-ff" and "AABBCCDDEEFF" both become "AA:BB:CC:DD:EE:FF". Mixed separators
		// also pass.
		String hex = address.trim().toUpperCase().replace(":", "").replace("-", "");
		if (!hex.matches("[0-9A-F]{12}"))
			return "";
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0)
				mac.append(':');
			mac.append(hex, i, i + 2);
		}
		// checkBluetoothAddress accepts only uppercase hex with colons, which is the form built
		// above.
		return BluetoothAdapter.checkBluetoothAddress(mac.toString()) ? mac.toString() : "";
	}

	/** Puts back the handler that was the default before SdmHandler.init installed its own. */
	public static void resetDefaultExceptionHandler() {
		// With no saved handler, the current one stays.
		if (SdmHandler.androidDefaultUEH != null)
			Thread.setDefaultUncaughtExceptionHandler(SdmHandler.androidDefaultUEH);
	}

	/** Copies a raw sound resource to the alarms folder as name.mp3; false on failure. */
	public static boolean saveas(Context context, int resId, String name) {
		File folder = new File(alarmsFolder());
		// Its result is ignored. A missing folder surfaces as an IOException from the stream,
		// giving false.
		folder.mkdirs();
		// Overwrites any existing file of that name, and always uses the .mp3 extension.
		File out = new File(folder, name + ".mp3");
		try (InputStream in = context.getResources().openRawResource(resId);
			 OutputStream os = new FileOutputStream(out)) {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0)
				os.write(buffer, 0, n);
			return true;
		} catch (IOException e) {
			SdmHandler.gLogger.putt("UtilsSDM.saveas %s: %s\n", name, e.getMessage());
			return false;
		}
	}
}
