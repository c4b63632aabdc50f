package com.ixrilio.h5game.network;

/**
 * Result of an HttpRequest, delivered on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String errorMessage);
}
