/*
 * Upload-file error callback: logs the Volley error and reports its localized message under
 * request id 7.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

class CihUploadFileRequest$2 implements Response.ErrorListener {
	CihUploadFileRequest owner = null;
	
	@Override
	public void onErrorResponse(VolleyError error) {
		SdmHandler.gLogger.putt("error from CIH: %s\n", error.getLocalizedMessage());
		// owner must be assigned before the error arrives.
		owner.listener.onErrorResponse(7, error.getLocalizedMessage());
	}
}
