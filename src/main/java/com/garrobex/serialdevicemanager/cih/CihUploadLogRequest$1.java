/*
 * Upload-log success callback: parses the reply through owner and reports id 8; owner must be set
 * before any response arrives.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.Response;

class CihUploadLogRequest$1 implements Response.Listener<String> {
	CihUploadLogRequest owner = null;
	
	@Override public void onResponse(String response) {
		String status = owner.parseCihResponse(response);
		owner.listener.onResponse(8, status.equalsIgnoreCase("OK"), status);
	} 
	
	

}
