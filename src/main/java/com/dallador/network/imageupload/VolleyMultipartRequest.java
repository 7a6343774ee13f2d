/*
 * Builds a multipart/form-data body by hand in getBody. A caller subclasses this request,
 * overriding Volley's getParams for text fields and getByteData for files. Each entry becomes one
 * part, opened by the per-request boundary that getBodyContentType also reports. After sending,
 * parseNetworkResponse and deliverResponse hand the whole NetworkResponse, with status, headers
 * and bytes, to the listener.
 */
package com.dallador.network.imageupload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields of getParams, then the file parts of getByteData,
 * which a caller overrides. The reply reaches the listener as the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Set once per request from the clock, so the header and every delimiter in the body use the
     * same string.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /** The file parts, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example with boundary volley-5 and params {city: Pune}: the body is
                    // --volley-5, CRLF, the Content-Disposition line naming city, a blank line,
                    // Pune, CRLF, then --volley-5-- and CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n");
                    // The bytes go in unchanged, and every file is labelled
                    // application/octet-stream whatever its name.
                    body.write(entry.getValue().content);
                    write(body, "\r\n");
                }
            }
            // The closing delimiter, the boundary followed by two dashes, ends the body and is
            // written even when there are no parts.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file part: its name and its bytes. */
    public class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
