/*
 * Holds an app key and a channel for one analytics service, each behind a plain getter and setter
 * pair.
 */
package com.ixrilio.h5game.model;

/**
 * Reyun app key and channel for this game.
 */
public class RyMessage {
    private String appId;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
