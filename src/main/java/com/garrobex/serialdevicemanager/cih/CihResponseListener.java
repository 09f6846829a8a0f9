/*
 * Receives CIH results; the requests in this package pass ids 12, 7 and 8.
 */
package com.garrobex.serialdevicemanager.cih;

public interface CihResponseListener {

	public void onResponse(int requestId, boolean validated, String statusMessage);
	public void onErrorResponse(int requestId, String statusMessage);

}
