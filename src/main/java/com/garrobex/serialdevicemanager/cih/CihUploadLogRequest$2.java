/*
 * Upload-log error callback: logs the Volley error and reports its localized message under request
 * id 8.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

class CihUploadLogRequest$2 implements Response.ErrorListener {
	CihUploadLogRequest owner = null;
	
	@Override
	public void onErrorResponse(VolleyError error) {
		SdmHandler.gLogger.putt("error from CIH: %s\n", error.getLocalizedMessage());
		// owner must be assigned before the error arrives.
		owner.listener.onErrorResponse(8, error.getLocalizedMessage());
	}
}
