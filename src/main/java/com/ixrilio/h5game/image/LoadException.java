/*
 * A plain value object, not a Throwable, that pairs an error category with its underlying cause
 * for onLoadingFailed; the image loader shown passes null instead.
 */
package com.ixrilio.h5game.image;

/**
 * 加载异常
 */
public class LoadException {
    public enum ErrorType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN
    }

    private final ErrorType type;
    private final Throwable cause;

    public LoadException(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    /**
     * {@link ErrorType}
     */
    public ErrorType getType() {
        return type;
    }

    /**
     * @return Original exception
     */
    public Throwable getCause() {
        return cause;
    }
}
