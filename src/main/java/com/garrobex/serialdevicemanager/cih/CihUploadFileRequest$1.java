/*
 * Upload-file success callback: parses the reply through owner and reports id 7; owner must be set
 * before any response arrives.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.Response;

class CihUploadFileRequest$1 implements Response.Listener<String> {
	CihUploadFileRequest owner = null;
	
	@Override public void onResponse(String response) {
		String status = owner.parseCihResponse(response);
		owner.listener.onResponse(7, status.equalsIgnoreCase("OK"), status);
	} 
	
	

}
