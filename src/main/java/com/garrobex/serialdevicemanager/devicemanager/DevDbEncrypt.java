package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;

import com.garrobex.serialdevicemanager.utilssio.FileManager;
import com.garrobex.serialdevicemanager.utilssio.ZipArchive;

import java.io.File;

/**
 * Keeps the device database devices.sql and its password-protected external copy devices.zip
 * (in the host's custom path, or the files folder when none is given). The copy restores the
 * database when the app's own files were lost. The password of that copy is not part of this
 * code base; while it is unset, no copy is written or read.
 */
public class DevDbEncrypt {
	// Password of devices.zip: not in this code base, so none is set.
	private static final String DEVICES_ZIP_PASSWORD = null;

	Context mContext;
	String mExternalFolder;

	public DevDbEncrypt(Context context, String customPath) {
		mContext = context;
		// A null or empty custom path falls back to the files folder.
		if (customPath != null && customPath.length() > 0)
			mExternalFolder = customPath;
		else
			mExternalFolder = ConstantsSdm.INTERNAL_FILES_PATH;
	}

	String getZipPath() {
		return mExternalFolder + "/" + ConstantsSdm.DEVICES_ZIP_NAME;
	}

	/**
	 * Points the SDM at devices.sql in the files folder and, when that database is missing and an
	 * external copy exists, restores it from the copy.
	 */
	public void initDatabaseDevices() {
		// The database itself always lives in the files folder; only devices.zip follows the
		// custom path.
		ConstantsSdm.DEVICE_DB_PATH = ConstantsSdm.INTERNAL_FILES_PATH + "/" + ConstantsSdm.DEVICE_DB_NAME;
		FileManager.createFolder(ConstantsSdm.INTERNAL_FILES_PATH);
		SdmHandler.gLogger.putt("DevDbEncrypt.initDatabaseDevices: %s\n", ConstantsSdm.DEVICE_DB_PATH);

		// Restores only when devices.sql is missing, so an existing database is never overwritten
		// by the copy.
		if (!FileManager.isFilePresent(ConstantsSdm.DEVICE_DB_PATH) && FileManager.isFilePresent(getZipPath())) {
			if (DEVICES_ZIP_PASSWORD == null) {
				SdmHandler.gLogger.putt("DevDbEncrypt: %s not restored (no password)\n", getZipPath());
				return;
			}
			ZipArchive.unzip(getZipPath(), ConstantsSdm.INTERNAL_FILES_PATH, DEVICES_ZIP_PASSWORD);
		}
	}

	/**
	 * Refreshes the external copy devices.zip from devices.sql (at deinit).
	 */
	public void updateExternalDbDevZip() {
		if (!FileManager.isFilePresent(ConstantsSdm.DEVICE_DB_PATH))
			return;
		if (DEVICES_ZIP_PASSWORD == null) {
			SdmHandler.gLogger.putt("DevDbEncrypt: external copy %s not written (no password)\n", getZipPath());
			return;
		}
		// Creates a custom folder that does not exist yet.
		new File(mExternalFolder).mkdirs();
		ZipArchive.zip(ConstantsSdm.DEVICE_DB_PATH, getZipPath(), DEVICES_ZIP_PASSWORD);
	}
}
