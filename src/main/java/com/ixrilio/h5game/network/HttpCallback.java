package com.ixrilio.h5game.network;

/**
 * Result of an HttpRequest, delivered on the thread that built the request.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String errorMessage);
}
