package com.garrobex.serialdevicemanager.cih;

/**
 * Base for CIH requests; subclasses assign the listener that receives results.
 */
public abstract class CihBasicRequest {

	protected CustomBodyMultipartRequest multipartRequest = null;
	protected CihResponseListener listener = null;
	
	/**
	 * Null unless a subclass assigns the request.
	 */
	public CustomBodyMultipartRequest getMultipartRequest() { 
		return multipartRequest; 
	}
}
