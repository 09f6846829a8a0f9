/*
 * Sends an XML-RPC getSettings call to the partner service as a POST and reports the outcome to a
 * CihResponseListener under request id 12. The constructor builds the XML with CihTemplates and
 * wraps it in a CustomBodyStringRequest whose success callback runs parseCihResponse. The caller
 * queues the result of getMultipartRequest(). On an OK status, the second XML-RPC value is read as
 * a flat JSON object into a private map.
 */
package com.garrobex.serialdevicemanager.cih;

import android.util.JsonReader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

public class CihGetPartnerScannersRequest extends CihBasicRequest {

	/** The partner service; PartnerVerification sets it from the setting pref_partner_service_url. */
	public static String serviceUrl = "https://scanservice.example/upload_scanlist.php";
	private ParseJSON jsonParser = null;
	
	public CihGetPartnerScannersRequest(String accountId,
			String locationId,
			String fieldSetId,
			String serialNumber,
			String apiTicket,
			CihResponseListener listener)
	{
		String request = CihTemplates.buildRequestXml("2.0", accountId, locationId, fieldSetId, serialNumber, apiTicket);
		
		this.listener = listener;

		// serviceUrl is read here, so a change to it affects only requests built afterwards.
		multipartRequest = new CustomBodyStringRequest(
				serviceUrl,
				request,
				new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				SdmHandler.gLogger.putt("XML response from CIH:\n%s\n", response);
				String status = parseCihResponse(response);
				// validated is true when the status equals OK ignoring case; any other text,
				// including the empty status from a reply with no params, is passed on as the
				// message.
				CihGetPartnerScannersRequest.this.listener.onResponse(12, status.equalsIgnoreCase("OK"), status);
			}},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					SdmHandler.gLogger.putt("error from CIH: %s\n", error.getLocalizedMessage());
					// Network, timeout and HTTP errors arrive here instead, and the listener gets
					// the error's localized message, which may be null.
					CihGetPartnerScannersRequest.this.listener.onErrorResponse(12, error.getLocalizedMessage());
				}
			});
	}

	private void parseJson(String json) {
		jsonParser = new ParseJSON();
		jsonParser.parse(json);
	}
	
	/**
	 * Takes the status from the first param: if it is an array, from item 0 with the JSON in item
	 * 1, otherwise from its value with the JSON in param 1. Example: an array [OK, {"a":"b"}]
	 * returns OK and parses the JSON. JSON is read only on an exact, case-sensitive OK.
	 */
	protected String parseCihResponse(String xmlResponse) {
		
		SdmHandler.gLogger.putt("CihGetPartnerScannersRequest.parseCihResponse\n");
		String statusStr = "";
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
				if(statusStr.contentEquals("OK"))
				{
					parseJson(parser.getArrayItem(0, 1));
				}
			} else {
				statusStr = (String)parser.getParamValue(0);
				if(statusStr.contentEquals("OK"))
				{
					parseJson((String)parser.getParamValue(1));
				}
			}
		}
		
		return statusStr;
	}
	
	private class ParseJSON {
		private HashMap<String, String> values = new HashMap<String, String>();
		
        /**
         * Reads one flat object and stores each member under its name, trying it first as a string
         * and then as a boolean kept as true or false text. An IOException is printed and ends
         * parsing with the members read so far.
         */
        public void parse(String JsonString) {
        	SdmHandler.gLogger.putt("CihGetPartnerScannersRequest parse JSON: %s\n", JsonString);
            JsonReader reader = new JsonReader(new StringReader(JsonString));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    String valueStr = null;
                    Boolean valueBool = null;
                    try {
                        valueStr = reader.nextString();
                    } catch (IllegalStateException ignored) {
                    	SdmHandler.gLogger.putt("CihGetPartnerScannersRequest IllegalStateException:\n%s\n", ignored.getMessage());
                    }
                    // not a string value: try it as a boolean
                    if (valueStr == null) {
                        try {
                            valueBool = reader.nextBoolean();
                        } catch (IllegalStateException ignored) {
                        }
                        if (valueBool != null) {
                        	valueStr = String.valueOf(valueBool);
                        }
                    }
                    if(valueStr != null) {
                    	values.put(name, valueStr);
                    }
                }
                reader.endObject();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

        }
	}
}
