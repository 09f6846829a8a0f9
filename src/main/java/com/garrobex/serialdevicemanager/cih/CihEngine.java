/*
 * Lazily created singleton that turns a CIH call into a Volley request and adds it to one shared
 * queue with no cache. requestPartnerScanners is the entry point, and each call replaces
 * lastRequest with the newest request.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class CihEngine {
	
    private RequestQueue requestQueue = null;
    private CihBasicRequest lastRequest = null;
    
    private static CihEngine instance = null;
    
    public static final CihEngine getInstance() {
        if(instance == null)
        {
        	instance = new CihEngine();
        }
        return instance;
	}

	/**
	 * Creates the queue on first use, with no cache and an HttpURLConnection-based network, then
	 * starts it on every call before returning it.
	 */
	protected RequestQueue getRequestQueue() {
    	HurlStack stack = new HurlStack();
		BasicNetwork network = new BasicNetwork(stack);
		if(requestQueue == null)
		{
			requestQueue = new RequestQueue(new NoCache(), network);
		}
		requestQueue.start();
		return requestQueue;
    }
	
	public void requestPartnerScanners(CihResponseListener listener,
			String accountId,
			String locationId,
			String fieldSetId,
			String serialNumber,
			String apiTicket) {
		lastRequest = new CihGetPartnerScannersRequest(accountId, locationId, fieldSetId, serialNumber, apiTicket, listener);
		getRequestQueue().add(lastRequest.getMultipartRequest());
	}
	
}
