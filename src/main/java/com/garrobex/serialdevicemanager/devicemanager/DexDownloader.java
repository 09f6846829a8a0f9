package com.garrobex.serialdevicemanager.devicemanager;

/**
 * Sends the commands of a DEX/DB9 audit download (DEXDB9AuditDownloadHandler) to the device
 * through the SDM. SdmHandler.dexDownload answers 36 (not supported), so nothing creates one yet.
 */
public class DexDownloader implements DEXDB9AuditDownloadHandler.SendToSDMCallback {

	@Override
	public void onSendCmd(String addr, byte[] data) {
		SdmHandler.gLogger.putt("DexDownloader.onSendCmd[%s]: %d bytes\n", addr, data != null ? data.length : 0);
		SdmHandler sdm = SdmSingleton.getInstance();
		// Without a device handler the command is only logged.
		if (sdm.getDeviceHandler() != null)
			sdm.getDeviceHandler().doSendCommand(addr, data);
	}
}
