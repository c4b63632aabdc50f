/*
 * Holds an app id and a channel for another analytics service. HttpRequestTest expects TdParser to
 * produce one of these from a response body.
 */
package com.ixrilio.h5game.model;

/**
 * TalkingData app id and channel for this game.
 */
public class TdMessage {
    private String tdAppId;
    private String tdChannel;

    public String getTdAppId() {
        return tdAppId;
    }

    public void setTdAppId(String tdAppId) {
        this.tdAppId = tdAppId;
    }

    public String getTdChannel() {
        return tdChannel;
    }

    public void setTdChannel(String tdChannel) {
        this.tdChannel = tdChannel;
    }
}
