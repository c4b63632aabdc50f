/*
 * Holds one banner ad's image location, set and read through its accessors.
 */
package com.ixrilio.h5game.model;

/**
 * One banner ad.
 */
public class AdInfo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
