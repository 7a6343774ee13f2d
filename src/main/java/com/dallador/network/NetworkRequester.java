/*
 * Sends HTTP calls through Volley for callers who configure a RequestBuilder, build it, and call
 * sendRequest on the built object. sendRequest chooses GET or POST from requestType, and one of
 * three request kinds from requestMode: a JSON object request with a body merged from reqParams
 * "params" and optional charset decoding, a JSON array request, or a byte download written to a
 * file. Each request goes onto the one Volley queue held by the static networkRequester and is
 * tagged so that cancelAllRequest can drop them all. With tokenType FIREBASE, an auth failure asks
 * TokenManager for a new token; onSuccessToken writes it into reqParams and sends again, while
 * onErrorToken reports the failure.
 */
package com.dallador.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.inputstearm.InputStreamVolleyRequest;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.ui.fragment.profile.TokenManager;
import com.dallador.utill.Utility;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each object returned by build() keeps its own URL, params, listener and tag, so a reply is
 * delivered to the listener and tag of the request it answers. The static networkRequester
 * instance only holds the shared request queue.
 */
public class NetworkRequester implements TokenManager.TokenResponseListener {

    /**
     * Created lazily by the first build(). Other instances only borrow its requestQueue; its
     * per-request fields are never set by getInstance.
     */
    public static NetworkRequester networkRequester;

    /**
     * Receives every success and error for this object's request, always together with requestTag.
     */
    private NetworkResponseListener listener;
    private RequestQueue requestQueue;
    private JSONObject reqParams;
    /**
     * Selects the Volley request class in sendRequest: JSON_OBJ, JSON_ARR or BYTE. Any other value
     * sends nothing, and the listener is never called.
     */
    private int requestMode;
    private int requestType;
    private Context context;
    /**
     * Passed back unchanged with each reply, so one listener can tell its requests apart.
     */
    private int requestTag;
    private String url;
    /**
     * Only FIREBASE enables the fetch-token-and-resend path, and only for JSON object and JSON
     * array requests.
     */
    private int tokenType;

    /**
     * Used to create the shared instance. Its queue is built from the application context by
     * getRequestQueue.
     */
    public NetworkRequester(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    // builder to protect singleton
    private NetworkRequester(RequestBuilder requestBuilder) {
        // The object returned by build() keeps the request settings; only the queue is shared.
        getInstance(requestBuilder);
    }

    /**
     * Copies every builder setting onto this new object, not onto the shared instance. The
     * returned shared instance is ignored by the constructor, so later sendRequest calls use this
     * object's settings with the shared queue.
     */
    private NetworkRequester getInstance(RequestBuilder requestBuilder) {

        // The shared instance is created with the first builder's application context only.
        // Contexts passed to later builders are ignored for queue creation.
        if (networkRequester == null) {
            networkRequester = new NetworkRequester(requestBuilder.context.getApplicationContext());
        }

        requestMode = requestBuilder.requestMode;
        requestType = requestBuilder.requestType;
        tokenType = requestBuilder.tokenType;
        requestTag = requestBuilder.requestTag;
        listener = requestBuilder.listener;
        reqParams = requestBuilder.reqParams;
        url = requestBuilder.url;
        // The builder's own context is kept here, and getTokenRequest passes it to TokenManager.
        context = requestBuilder.context;
        requestQueue = networkRequester.requestQueue;

        return networkRequester;
    }

    /**
     * Creates the queue only on first use, so the shared instance keeps one queue for its whole
     * life.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Registers this object, not the shared one, as the token listener, so the resend uses this
     * request's own url, params and listener.
     */
    private void getTokenRequest() {

        new TokenManager.RequestBuilder(context).setListener(this).build().getFbToken();
    }

    private void processRequestAgain(String token) {
        try {
            // The fresh token is written into reqParams.auth.Authorization, which is where
            // getHeaders reads it, and then the same request is sent again. If reqParams has no
            // "auth" object, the request is not resent and the listener gets a null error.
            JSONObject auth = reqParams.getJSONObject("auth");
            auth.put("Authorization", "Bearer " + token);
            pushRequestToQueue(requestQueue);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onErrorResponse(null, requestTag);
        } catch (NullPointerException e) {
            e.printStackTrace();
            listener.onErrorResponse(null, requestTag);
        }
    }

    /**
     * The argument is not used. sendRequest builds a new Volley request from the current fields,
     * including the updated reqParams, and adds it to the shared queue.
     */
    private void pushRequestToQueue(RequestQueue requestQueue) {

        sendRequest();
    }

    public void cancelAllRequest() {
        // Every request from sendRequest carries this same tag, so this cancels all pending
        // requests from every NetworkRequester, not only this one's.
        networkRequester.getRequestQueue().cancelAll("com.android.volley");
    }

    @Override
    public void onErrorToken(String error) {

        // Token refresh failed, so the original auth failure is reported as a null error.
        listener.onErrorResponse(null, requestTag);
    }

    @Override
    public void onSuccessToken(String token) {
        //process request again
        processRequestAgain(token);
    }

    /**
     * Fields left unset stay at their defaults: ints are 0, and reqParams, url and listener are
     * null.
     */
    public static class RequestBuilder {

        private NetworkResponseListener listener;
        private JSONObject reqParams;
        private int requestMode;
        private int requestType;
        private Context context;
        private int tokenType;
        private int requestTag;
        private String url;

        public RequestBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new object carrying these settings, on which the caller must call
         * sendRequest.
         */
        public NetworkRequester build() {

            return new NetworkRequester(this);
        }

        public RequestBuilder setListener(NetworkResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder setReqParams(JSONObject reqParams) {
            this.reqParams = reqParams;
            return this;
        }

        public RequestBuilder setRequestMode(int requestMode) {
            this.requestMode = requestMode;
            return this;
        }

        public RequestBuilder setRequestTag(int requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public RequestBuilder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public RequestBuilder setTokenType(int tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Builds at most one Volley request from the current fields and queues it. The resend after a
     * token refresh calls this again, so the request is rebuilt from scratch each time.
     */
    public void sendRequest() {
        Request request = null;
        // request params carry the Authorization token, so only the target is logged
        Log.e("Network_Req", "url=" + url + ", requestMode=" + requestMode);

        // 0 = GET, anything else = POST
        final int method;
        if (requestType == NetworkConstants.ReqType.GET)
            method = Request.Method.GET;
        else
            method = Request.Method.POST;
        switch (requestMode) {

            // JSON object request
            case NetworkConstants.ReqObj.JSON_OBJ:
                // reqParams is handed to Volley here, but the body actually sent comes from the
                // getBody override below.
                request = new JsonObjectRequest(method, url, reqParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Success", response.toString());
                        listener.onSuccessResponse(response, requestTag);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With tokenType 1, a request whose token is rejected (AuthFailureError)
                        // is not reported. A new token is fetched, and the request is resent
                        // through onSuccessToken, or reported as an error through onErrorToken.
                        // Any other failure is reported.
                        if (tokenType == NetworkConstants.TokenType.FIREBASE && error instanceof AuthFailureError) {
                            getTokenRequest();
                        } else
                            listener.onErrorResponse(error, requestTag);
                    }
                }) {


                    @Override
                    public byte[] getBody() {

                        JSONObject jsonObject = new JSONObject();
                        // Flattens the "params" array into one object; on a duplicate key the
                        // later entry wins. For example, [{"a":1},{"b":2,"a":3}] becomes
                        // {"a":3,"b":2}. An entry that is not an object is skipped, and with no
                        // "params" the body is "{}".
                        JSONArray params = reqParams.optJSONArray("params");
                        if (params != null) {
                            for (int i = 0; i < params.length(); i++) {

                                try {
                                    JSONObject source = params.getJSONObject(i);
                                    Iterator<String> keys = source.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        jsonObject.put(key, source.opt(key));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return jsonObject.toString().getBytes();
                    }

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> header = new HashMap<>();

                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            header.put(entry.getKey(), entry.getValue());
                        }

                        // add the Authorization header from the auth params
                        if (reqParams != null) {
                            // The token is expected at reqParams.auth.Authorization, the place
                            // processRequestAgain writes it. If "auth" exists without that key,
                            // optString sends an empty header value.
                            JSONObject authObj = reqParams.optJSONObject("auth");
                            if (authObj != null)
                                header.put("Authorization", authObj.optString("Authorization"));
                        }
                        return header;
                    }

                    @Override
                    protected Map<String, String> getParams() {

                        final Map<String, String> headerParams = new HashMap<>();
                        JSONArray params = reqParams.optJSONArray("params");
                        if (params != null) {
                            for (int i = 0; i < params.length(); i++) {

                                try {
                                    JSONObject source = params.getJSONObject(i);
                                    Iterator<String> keys = source.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        headerParams.put(key, reqParams.optString(key));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        return headerParams;
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                        if (reqParams != null) {
                            // When a "charset" value is present, the raw bytes are decoded with it
                            // instead of Volley's header-based decoding.
                            String charset = Utility.fetchValueFromReqParam("charset", reqParams);
                            if (charset != null) {
                                try {
                                    String jsonString = new String(response.data, charset);
                                    // Cache headers are still parsed, even though sendRequest
                                    // turns caching off for the request.
                                    return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                                } catch (UnsupportedEncodingException e) {
                                    // An unknown charset name, or text that is not a JSON object,
                                    // becomes a ParseError, which is delivered to the error
                                    // listener above.
                                    return Response.error(new ParseError(e));
                                } catch (JSONException je) {
                                    return Response.error(new ParseError(je));
                                }
                            } else {
                                // With no charset, JsonObjectRequest decodes the response as
                                // usual.
                                return super.parseNetworkResponse(response);
                            }
                        } else {
                            return super.parseNetworkResponse(response);
                        }

                    }


                };
                break;

            // JSON array request
            case NetworkConstants.ReqObj.JSON_ARR:

                // Sends no body; reqParams only supplies the Authorization header below.
                request = new JsonArrayRequest(method, url, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                listener.onSuccessResponse(response, requestTag);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same rule as the JSON object case: with tokenType FIREBASE, an
                        // AuthFailureError triggers a token refresh instead of an error report.
                        if (tokenType == NetworkConstants.TokenType.FIREBASE && error instanceof AuthFailureError) {
                            getTokenRequest();
                        } else
                            listener.onErrorResponse(error, requestTag);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> header = new HashMap<>();

                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            header.put(entry.getKey(), entry.getValue());
                        }

                        // add the Authorization header from the auth params
                        if (reqParams != null) {
                            JSONObject authObj = reqParams.optJSONObject("auth");
                            if (authObj != null)
                                header.put("Authorization", authObj.optString("Authorization"));
                        }

                        return header;
                    }

                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> headerParams = new HashMap<>();
                        JSONArray params = reqParams.optJSONArray("params");
                        if (params != null) {
                            for (int i = 0; i < params.length(); i++) {

                                try {
                                    JSONObject source = params.getJSONObject(i);
                                    Iterator<String> keys = source.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        headerParams.put(key, reqParams.optString(key));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return headerParams;
                    }

                };

                break;

            // file download request
            case NetworkConstants.ReqObj.BYTE:

                // reqParams is also passed to InputStreamVolleyRequest.
                request = new InputStreamVolleyRequest(method, url,
                        new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {

                                Utility.d("res", "Response :");
                                // A null response produces no callback at all.
                                if (response != null) {
                                    try {

                                        // The target file path is read from reqParams "destPath"
                                        // and is created or overwritten.
                                        String destPath = Utility.fetchValueFromReqParam("destPath", reqParams);
                                        long totalSize = response.length;
                                        long downloadedFileSize = 0;
                                        InputStream is = new ByteArrayInputStream(response);
                                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(new File(destPath)));
                                        byte data[] = new byte[1024];
                                        int count;
                                        // Copies the bytes in 1024-byte chunks and logs the
                                        // percentage. For 2500 bytes this gives 40, 81 and 100. An
                                        // empty response stops at the first read, so the
                                        // percentage is never divided by zero.
                                        while ((count = is.read(data)) != -1) {
                                            downloadedFileSize += count;
                                            output.write(data, 0, count);
                                            // log download progress
                                            Utility.m("File Download progress : " + (int) (downloadedFileSize * 100 / totalSize));
                                        }
                                        output.flush();
                                        output.close();
                                        is.close();
                                        Utility.m("File downloaded");

                                        // The listener gets the raw bytes only after the file is
                                        // written and closed.
                                        listener.onSuccessResponse(response, requestTag);

                                    } catch (IOException e) {
                                        //send error response: unable to download
                                        listener.onErrorResponse(new VolleyError(), requestTag);
                                        // Any write failure has already been reported as an empty
                                        // VolleyError, and the listener gets no success call.
                                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                        e.printStackTrace();
                                    }
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Download failures are always reported directly; there is no
                                // token refresh path here.
                                listener.onErrorResponse(error, requestTag);
                            }
                        }, reqParams);
                break;

            default:
                break;
        }

        if (request != null) {
            // One retry with a 1.0 backoff multiplier, so at most two attempts, both with the
            // REQUEST_TIME timeout.
            int socketTimeout = NetworkConstants.Timeout.REQUEST_TIME;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            request.setRetryPolicy(policy);
            // This fixed tag is what cancelAllRequest relies on.
            request.setTag("com.android.volley");
            //turn off cache
            request.setShouldCache(false);
            // The queue is the shared one copied in getInstance, so requests from every builder
            // run on the same Volley queue.
            requestQueue.add(request);
        }
    }

    @Override
    public String toString() {
        return "NetworkRequester{" +
                "listener=" + listener +
                ", requestQueue=" + requestQueue +
                ", reqParams=" + reqParams +
                ", requestMode=" + requestMode +
                ", requestType=" + requestType +
                ", context=" + context +
                ", requestTag=" + requestTag +
                ", url='" + url + '\'' +
                ", tokenType=" + tokenType +
                '}';
    }
}
