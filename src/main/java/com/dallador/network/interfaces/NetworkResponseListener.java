/*
 * Receives a Volley request's typed result or error, each tagged with the caller's request id.
 */
package com.dallador.network.interfaces;

import com.android.volley.VolleyError;

public interface NetworkResponseListener<T> {
    void onSuccessResponse(T response, int requestId);

    void onErrorResponse(VolleyError error, int requestId);
}
