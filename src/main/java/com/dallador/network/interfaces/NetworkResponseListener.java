package com.dallador.network.interfaces;

import d.a.a.u;

/**
 * Every callback carries the requestId, so one listener can tell several requests apart.
 */
public interface NetworkResponseListener<T> {
    void onSuccessResponse(T response, int requestId);

    void onErrorResponse(u error, int requestId);
}
