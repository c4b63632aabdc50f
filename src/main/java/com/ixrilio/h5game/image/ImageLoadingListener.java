package com.ixrilio.h5game.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载监听器
 */
public interface ImageLoadingListener {

    /**
     * Is called when image loading task was started
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    public void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an image is successfully loaded and displayed into view
     *
     * @param imageUri  Image URI
     * @param view      View for image. Can be <b>null</b>.
     * @param loadedImg Image loaded bitmap. Can be <b>null</b>.
     */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImg);

    /**
     * Is called when an error was occured during image loading
     *
     * @param imageUri   Image URI
     * @param view       View for image. Can be <b>null</b>.
     * @param failReason Reason for loading failure. Can be <b>null</b>.
     */
    public void onLoadingFailed(String imageUri, View view, LoadException failReason);

    /**
     * Is called when an image loading task was cancelled.
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    public void onLoadingCancelled(String imageUri, View view);
}
