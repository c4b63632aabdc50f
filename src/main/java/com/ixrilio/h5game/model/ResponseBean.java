/*
 * Mutable holder filled through setters. Only data has a getter; code and message show only
 * through toString, which quotes all three and prints an unset field as null.
 */
package com.ixrilio.h5game.model;

/**
 * The stats server's answer: code, message and data.
 */
public class ResponseBean {
    private String code;
    private String message;
    private String data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBean{code='" + code + "', message='" + message + "', data='" + data + "'}";
    }
}
