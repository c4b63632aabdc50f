/*
 * Callback pair signaling when some operation starts and when it finishes.
 */
package com.ixrilio.h5game.widget;

public interface ProgressListener {
    void onStart();

    void onFinish();
}
