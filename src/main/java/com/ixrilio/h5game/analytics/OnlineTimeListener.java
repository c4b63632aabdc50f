/*
 * Callback contract for three-second online ticks and minute marks.
 */
package com.ixrilio.h5game.analytics;

public interface OnlineTimeListener {
    void onOnlineTick(long interval);
    
    void onOnlineMinute(long interval);
}
