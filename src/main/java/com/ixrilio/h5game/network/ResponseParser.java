package com.ixrilio.h5game.network;

/**
 * Turns a response body into a result; null counts as a failed request.
 */
public interface ResponseParser<T> {
    T parse(String responseResult);
}
