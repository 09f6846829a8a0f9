/*
 * Holds the Volley request that a subclass builds and the listener that receives its result.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.Request;

public abstract class CihBasicRequest {

	protected Request<?> multipartRequest = null;
	protected CihResponseListener listener = null;
	
	public Request<?> getMultipartRequest() { 
		return multipartRequest; 
	}
}
