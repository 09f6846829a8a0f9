/*
 * Turns an XML-RPC upload reply into the status string that its callbacks compare with OK.
 */
package com.garrobex.serialdevicemanager.cih;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class CihUploadFileRequest extends CihBasicRequest {
	
	protected String parseCihResponse(String xmlResponse) {
		
		SdmHandler.gLogger.putt("CihUploadFileRequest.parseCihResponse\n");
		String statusStr = "";
		
		SdmHandler.gLogger.putt("XML response from CIH:\n%s\n", xmlResponse);
		
		// A null reply yields a readable message rather than reaching the parser.
		if(xmlResponse == null) {
			return "No data from CIH";
		}
		XMLRPCParser parser = XMLRPCParser.parse(xmlResponse);
		
		int n = parser.getParamCount();
		for(int i=0; i<n; i++) {
			SdmHandler.gLogger.putt("param%d: %s\n", i, parser.getParamString(i));
		}
		if(n>0) {
			if(parser.getParamString(0).equalsIgnoreCase("array")) {
				int items = parser.getArrayLength(0);
				SdmHandler.gLogger.putt("array size %d\n", items);
				statusStr = parser.getArrayItem(0, 0);
				if(statusStr.contentEquals("OK")) {
				}
			} else {
				// With scalar params, the status is the second value when there is one, else the
				// first: for the replies 1 and OK, the result is OK.
				if(parser.getParamCount() > 1) statusStr = (String)parser.getParamValue(1);
				else statusStr = (String)parser.getParamValue(0);
				if(statusStr.contentEquals("OK")) {
				}
			}
		}
		
		return statusStr;
	}

}
