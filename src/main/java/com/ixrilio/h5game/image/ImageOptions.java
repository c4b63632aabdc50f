/*
 * Holds placeholder drawable ids for ImageLoader; the setters return this so calls can be chained.
 */
package com.ixrilio.h5game.image;

/**
 * 图片加载选项配置
 */
public class ImageOptions {
    public class Placeholder {
    }

    private int loadingImageRes;//加载等待时图片
    private int failImageRes;//加载失败时的图片

    /**
     * -1 marks an id as unset, and ImageLoader then skips the loading image.
     */
    public ImageOptions() {
        loadingImageRes = -1;
        failImageRes = -1;
    }

    public ImageOptions setLoadingImageRes(int drawableID) {
        this.loadingImageRes = drawableID;
        return this;
    }

    public ImageOptions setFailImageRes(int drawableID) {
        this.failImageRes = drawableID;
        return this;
    }


    public int getLoadingImageRes() {
        return loadingImageRes;
    }

    public int getFailImageRes() {
        return failImageRes;
    }
}
