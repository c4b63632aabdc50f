/*
 * Checks StatReporter's uploads of a user action, of the online time counted for each account, and
 * of a page stay, each seen as a request by awaitSent. The online test moves the main looper's
 * clock by hand with idleFor, three seconds at a time, so the count kept in prefs under
 * ONLINE_TIME_KEY_PREFIX plus the account can be followed step by step.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.StatReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** StatReporter's uploads, each through the stats stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest extends AppTestSupport {

    @Test
    public void userActionIsUploadedAndItsAnswerLeavesTheStartDeviceId() throws Exception {
        awaitStartUp();
        // Setting the id first shows that the upload's answer leaves it alone, unlike the answer
        // to login.
        prefs().putString(StatConfig.START_DEVICE_ID_KEY, "kept");
        StatReporter.getInstance(app).uploadUserAction("open_shop", "42");
        awaitSent("path=/ajax/event/info_collect&action=open_shop&long_time=42&game_id=12&package_id=11000");
        // The sleep lets the answer arrive and idle runs its callback before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept", prefs().getString(StatConfig.START_DEVICE_ID_KEY));
    }

    @Test
    public void onlineSecondsAreCountedPerAccountAndReportedEachMinute() throws Exception {
        StatReporter reporter = StatReporter.getInstance(app);
        // Logging in sends a start event with long_time 0.
        reporter.onAccountLogin("alice");
        awaitSent("path=/ajax/event/info_collect&key=start&long_time=0");

        reporter.startOnlineTracking();
        // Nineteen 3-second steps reach 57 s, with the count checked after each; the twentieth
        // step, to 60 s, brings the run report with long_time=60.
        for (int seconds = 3; seconds < 60; seconds += 3) {
            long counted = seconds;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> onlineSeconds("alice") == counted);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitSent("path=/ajax/event/info_collect&key=run&long_time=60");
        // once reported, the seconds sent are taken off the count
        await(() -> onlineSeconds("alice") == 0);

        // After onAppPause, nine more seconds of looper time add nothing, so the count stays at 0.
        reporter.onAppPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(100);
        assertEquals(0, onlineSeconds("alice"));
    }

    private long onlineSeconds(String account) {
        // -1 when nothing is stored, so a missing key never passes for a count of 0.
        return prefs().getLong(StatConfig.ONLINE_TIME_KEY_PREFIX + account, -1);
    }

    @Test
    public void pageStayIsUploaded() throws Exception {
        // Start and end times are sent through as given.
        StatReporter.getInstance(app).uploadPageStay("shop_page", 1000L, 61000L);
        awaitSent("path=/ajax/event/info_collect&viewSource=shop_page&action=shop_page&start_time=1000&end_time=61000");
    }
}
