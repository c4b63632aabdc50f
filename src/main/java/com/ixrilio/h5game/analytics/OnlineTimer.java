/*
 * Runs a repeating timer on its own HandlerThread and reports elapsed online time to one listener.
 * Every 3 seconds the runnable passes 3 to onOnlineTick. After 20 ticks (20 × 3000 ms reaches
 * 60000 ms) it resets the count and passes 60 to onOnlineMinute. Both callbacks run on the timer
 * thread. Each start builds a fresh thread and handler, and stop cancels and quits them.
 */
package com.ixrilio.h5game.analytics;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 计时器
 */
public class OnlineTimer {

    public static final String ONLINE_HANDLER_TAG = "OnlineHandler:";

    public static final long ONE_SECOND_MS = 1000;
    public static final long TICK_INTERVAL_MS = ONE_SECOND_MS * 3;
    public static final long ONE_MINUTE_MS = ONE_SECOND_MS * 60;

    private HandlerThread thread;
    private Handler handler;

    private OnlineTimeListener callback;

    private int tickCount = 0;

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself before the callbacks run, so the 3-second spacing is
            // measured from the start of this run.
            handler.postDelayed(this, TICK_INTERVAL_MS);
            if (callback != null) {
                callback.onOnlineTick(TICK_INTERVAL_MS / ONE_SECOND_MS);
            }

            tickCount++;
            if (tickCount * TICK_INTERVAL_MS >= ONE_MINUTE_MS) {
                tickCount = 0;
                if (callback != null) {
                    callback.onOnlineMinute(ONE_MINUTE_MS / ONE_SECOND_MS);
                }
            }
        }
    };

    public void start(OnlineTimeListener onlineCallback) {
        thread = new HandlerThread("online");
        thread.start();
        handler = new Handler(thread.getLooper());

        tickCount = 0;
        this.callback = onlineCallback;
        handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
    }

    public void stop() {
        tickCount = 0;
        if (handler != null) {
            // The pending runnable is removed before the looper quits, so no further tick is
            // queued.
            handler.removeCallbacks(tickRunnable);
        }
        if (thread != null) {
            thread.quit();
        }
    }

}
