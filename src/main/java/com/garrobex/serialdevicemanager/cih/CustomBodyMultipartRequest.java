/*
 * POSTs the raw bytes of one file and hands the reply, decoded as text, to its listener. getBody
 * streams the file through a FileBody each time Volley asks for the body. The content type comes
 * from an empty multipart builder. Extra headers and params come from a map shared by every
 * instance.
 */
package com.garrobex.serialdevicemanager.cih;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomBodyMultipartRequest<T> extends Request<T> {
    private Response.Listener<T> listener;
    /**
     * Static, so every instance shares it; it is copied by getParams and merged into the headers.
     */
    private static Map<String, String> params = new HashMap<String, String>();
    private MultipartEntityBuilder entityBuilder;
    private File file = null;

    public CustomBodyMultipartRequest(String url,
                              Response.Listener<T> reponseListener,
                              Response.ErrorListener errorListener, File file) {
        super(Method.POST, url, errorListener);
        this.file = file;
        entityBuilder = MultipartEntityBuilder.create();
        this.listener = reponseListener;
   	 }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileBody fileBody = new FileBody(file);

        // An IOException is only logged, so the bytes written before the failure are still
        // returned and sent.
        try {
            fileBody.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        }

        return bos.toByteArray();
    }

    public String getBodyContentType() {
        return entityBuilder.build().getContentType().getValue();
    }

    @Override
    public HashMap<String, String> getParams() {

        // Returns a copy, so callers can't change the shared map through it.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(this.params);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are an immutable empty map, so it is replaced before the puts;
        // later params entries override these two headers.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("Accept", "text/xml");
        headers.put("Content-Type", "text/xml");
        headers.putAll(this.params);
        return headers;
    }
    
    @Override
    public RetryPolicy getRetryPolicy() {
        // Zero initial timeout in milliseconds, one retry, and Volley's default backoff
        // multiplier.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
        0,
        1, 
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return retryPolicy;
    }
    
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
	    // The bytes are decoded with the platform default charset and cast unchecked to T, so T
	    // must be String or the listener fails with a ClassCastException.
	    return Response.success((T) new String(response.data),
	        HttpHeaderParser.parseCacheHeaders(response));
    }

}
