/*
 * POST request that sends an XML string as its body and passes the reply as a String to the given
 * listener, asking for XML through the Accept header.
 */
package com.garrobex.serialdevicemanager.cih;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomBodyStringRequest extends StringRequest {
    private String body = null;

    public CustomBodyStringRequest(String url, String body,
                              Response.Listener<String> reponseListener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, url, reponseListener, errorListener);
        // The body is fixed at construction; getBody logs it and encodes it again on every call.
        this.body = body;
    }

    public String getBodyContentType() {
        return "application/xml";
    }

    public byte[] getBody() {
        byte[] response = null;
        // An empty or null body returns null, so no body is written; otherwise it is encoded with
        // the params encoding.
        if (!TextUtils.isEmpty(this.body)) {
            SdmHandler.gLogger.putt("send XML request to CIH:\n%s\n", this.body);
            try {
                response = this.body.getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
            }
        }
        return response;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = super.getHeaders();

        // Volley's default header map is immutable and empty, so it is replaced with a HashMap
        // before the put.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("Accept", "application/xml");
        return headers;
    }
}
