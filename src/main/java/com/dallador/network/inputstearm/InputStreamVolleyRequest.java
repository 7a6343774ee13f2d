/*
 * Volley request that returns the raw response body as a byte array. Headers and form params are
 * taken from the JSONObject passed in. The body bytes go to the listener, and the response headers
 * are left in a public field.
 */
package com.dallador.network.inputstearm;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InputStreamVolleyRequest extends Request<byte[]> {

    private Response.Listener<byte[]> mListener;

    private JSONObject params;

    /**
     * Set in parseNetworkResponse, so the field stays null until a response has been parsed.
     */
    public Map<String, String> responseHeaders;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, JSONObject params) {
        super(method, url, errorListener);
        // this request would never use cache.
        setShouldCache(false);
        mListener = listener;
        this.params = params;
    }

    //this is the part, that adds the header to the request
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for(Map.Entry<String, String> entry : headers.entrySet())
        {
            headers.put(entry.getKey(), entry.getValue());
        }
        if(this.params != null) {
            // An "auth" object inside params supplies the Authorization header; if that object
            // lacks the inner key, the header value is an empty string.
            JSONObject auth = this.params.optJSONObject("auth");
            if(auth != null) {
                headers.put("Authorization", auth.optString("Authorization"));
            }
        }


        return headers;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Each top-level key becomes a form field through optString, so a nested object such as
        // "auth" is sent as its JSON text.
        Iterator<String> keys = this.params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = this.params.optString(key);
            params.put(key, value);
        }

        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        // The body bytes are passed through undecoded, together with a cache entry parsed from the
        // response headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
