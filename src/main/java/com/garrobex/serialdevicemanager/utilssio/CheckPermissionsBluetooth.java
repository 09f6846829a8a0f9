package com.garrobex.serialdevicemanager.utilssio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime Bluetooth permissions: from Android 12 the BLUETOOTH_SCAN and BLUETOOTH_CONNECT grants;
 * before that, discovery needs a location grant and connecting needs none at run time.
 */
public class CheckPermissionsBluetooth {

	static boolean granted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasBluetoothConnectPermissions(Context context) {
		// Before Android 12 connecting needs no runtime grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			return granted(context, Manifest.permission.BLUETOOTH_CONNECT);
		return true;
	}

	public static boolean hasBluetoothScanPermissions(Context context) {
		// From Android 12, scanning needs the connect grant as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			return granted(context, Manifest.permission.BLUETOOTH_SCAN)
					&& granted(context, Manifest.permission.BLUETOOTH_CONNECT);
		// Either location grant is enough.
		return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}
}
