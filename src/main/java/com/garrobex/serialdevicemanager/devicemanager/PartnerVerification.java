package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garrobex.serialdevicemanager.cih.CihEngine;
import com.garrobex.serialdevicemanager.cih.CihGetPartnerScannersRequest;
import com.garrobex.serialdevicemanager.cih.CihResponseListener;

/**
 * Verifies the known devices against the partner service (CIH request 12) once the host has given
 * both its partner ID and key. Each device with a serial number is asked for; the answer is kept
 * as the device's partner state (1 verified, 0 refused) in memory and in devices.sql. The service
 * address is the setting PREF_PARTNER_SERVICE_URL (default: the one of the request).
 */
public class PartnerVerification {
	public static final String PREF_PARTNER_SERVICE_URL = "pref_partner_service_url";

	String mPartnerID = "";
	String mPartnerKey = "";

	public void setPartnerID(String strPartnerID) {
		// Null becomes empty, which keeps verifyDevices waiting for a real value.
		mPartnerID = strPartnerID != null ? strPartnerID : "";
		// Each setter tries to verify: it starts once both values are non-empty and runs again on
		// every later set.
		verifyDevices();
	}

	public void setPartnerKey(String strPartnerKey) {
		mPartnerKey = strPartnerKey != null ? strPartnerKey : "";
		verifyDevices();
	}

	void verifyDevices() {
		if (mPartnerID.length() == 0 || mPartnerKey.length() == 0)
			return;
		Context context = SdmSingleton.getInstance().mContext;
		// Read on every run; the request's current URL is the default, so without the setting it
		// stays as it is.
		if (context != null)
			CihGetPartnerScannersRequest.serviceUrl = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(PREF_PARTNER_SERVICE_URL, CihGetPartnerScannersRequest.serviceUrl);
		DeviceListSingleton devList = DeviceListSingleton.getInstance();
		for (SioDevice device : devList.getDeviceList()) {
			String sn = device.getDeviceSN();
			// Devices without a serial number are not asked, and their partner state is left as it
			// is.
			if (sn == null || sn.length() == 0)
				continue;
			final String address = device.getDeviceAddr();
			SdmHandler.gLogger.putt("PartnerVerification.verify[%s] SN:%s\n", address, sn);
			CihEngine.getInstance().requestPartnerScanners(new CihResponseListener() {
				@Override
				public void onResponse(int requestId, boolean validated, String statusMessage) {
					SdmHandler.gLogger.putt("PartnerVerification[%s]: %B %s\n", address, validated, statusMessage);
					// An answer for a device removed in the meantime is ignored by
					// setPartnerState.
					setPartnerState(address, validated ? 1 : 0);
				}

				@Override
				public void onErrorResponse(int requestId, String statusMessage) {
					// On an error the partner state stays unchanged.
					SdmHandler.gLogger.putt("PartnerVerification[%s] error: %s\n", address, statusMessage);
				}
			}, mPartnerID, "", "", sn, mPartnerKey);
		}
	}

	void setPartnerState(String address, int state) {
		DeviceListSingleton devList = DeviceListSingleton.getInstance();
		SioDevice device = devList.getDevice(address);
		if (device != null) {
			device.setPartnerState(state);
			devList.updatePartnerStateInDB(address, state);
		}
	}
}
