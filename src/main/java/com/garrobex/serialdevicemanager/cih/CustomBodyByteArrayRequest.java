/*
 * Volley request that delivers the raw response bytes to its listener and sends an XML string
 * body, when one is set, encoded with the request's params encoding.
 */
package com.garrobex.serialdevicemanager.cih;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CustomBodyByteArrayRequest extends Request<byte[]> {
    private Response.Listener<byte[]> listener;
    private Map<String, String> params;
    private String body = null;

    public CustomBodyByteArrayRequest(int method, String url, Map<String, String> params,
                              Response.Listener<byte[]> reponseListener,
                              Response.ErrorListener errorListener) {
        // The method, url and error listener go to Volley; params are kept only for getParams.
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> responseHeaders = response.headers;
        // No decoding: the body bytes pass through as they are, with cache headers parsed from the
        // response.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    public String getBodyContentType() {
        return "application/xml";
    }

    public byte[] getBody() {
        byte[] response = null;
        // An empty or null body returns null, which Volley treats as no request body; an unknown
        // encoding becomes an unchecked RuntimeException.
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

}
