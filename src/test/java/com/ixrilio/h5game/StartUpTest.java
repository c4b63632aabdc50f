/*
 * Follows a first launch: the device info, the game page URL with the package id added, the crash
 * data kept in prefs, the start-up requests, and the ad SDK settings taken from their answers.
 * Then it checks that a game id the server does not know starts neither SDK, and that
 * H5GameActivity takes its orientation from screen_orient and posts POSTDATA instead of loading
 * the URL. The assertions before awaitStartUp need only what is ready as soon as the application
 * has been created.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ixrilio.h5game.activity.H5GameActivity;
import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.StatReporter;
import com.ixrilio.h5game.analytics.UserActionManager;
import com.ixrilio.h5game.diagnostics.CrashHandler;
import com.ixrilio.h5game.util.DeviceInfo;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {

    /**
     * screen_orient=1 asks for landscape; gamePageUrl adds packet_id, and the page adds isclient=1
     * when it loads.
     */
    static final String GAME_URL = "http://h5.gamehub.example/game/12/index.html?screen_orient=1";

    @Test
    public void firstLaunchBuildsDeviceInfoReportsAndStartsTheAdSdks() throws Exception {
        DeviceInfo info = DeviceInfoUtil.getDeviceInfo();
        assertEquals(12, info.getGameId());
        assertEquals(11000, info.getPackageId());
        assertEquals(GAME_URL, info.getGameUrl());
        assertEquals(GAME_URL + "&packet_id=11000", StatConfig.gamePageUrl);
        // CRASH_ACQMEM_KEY holds a text that names the package and the app's memory use.
        assertTrue(prefs().getString(StatConfig.CRASH_ACQMEM_KEY).contains("当前应用包名: com.ixrilio.h5game"));
        // the app's memory comes in kB and is shown as bytes: this JVM holds more than 10 MB
        assertTrue(prefs().getString(StatConfig.CRASH_ACQMEM_KEY).matches(".*当前应用所占内存: (\\d{2,}(\\.\\d+)? MB|[\\d.]+ GB)"));
        // Start-up installs CrashHandler as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        awaitStartUp();
        // The kept start device id is all digits.
        assertTrue(prefs().getString(StatConfig.START_DEVICE_ID_KEY).matches("\\d+"));
        // The mac sent with start_app is the one in the device info.
        assertEquals(info.getMac(), awaitSent("path=/api/start_app&gameId=12&model=robolectric").getQueryParameter("mac"));
        assertNotNull(awaitSent("path=/api/v1/init&gameId=12&packageId=11000"));
        assertEquals("6A1F3C0E2B7D4C59", TalkingDataAppCpa.appId);
        assertEquals("h5_official", TalkingDataAppCpa.channelId);
        assertEquals("9e0931359ec6c2d4", TrackingIO.appKey);
        assertEquals("h5_official", TrackingIO.channelId);

        // a later launch finds the kept id and sends nothing
        StatReporter.getInstance(app).sendStartupRequests(app);
        // An idle main looper right after the call means no work was queued for an answer.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void gameMissingFromTheServersDataStartsNeitherSdk() throws Exception {
        awaitStartUp();
        // release drops the manager, so the next getInstance builds a new one that sends the
        // changed game id.
        UserActionManager.release();
        TalkingDataAppCpa.appId = null;
        TrackingIO.appKey = null;
        // Game id 99 goes out in both config requests, and the server's data has no entry for it.
        DeviceInfoUtil.getDeviceInfo().setGameId(99);
        UserActionManager.getInstance(app).requestTdConfig();
        UserActionManager.getInstance(app).requestReyunConfig();
        awaitSent("path=/api/wei_duan/get_td&game_id=99");
        awaitSent("path=/api/wei_duan/get_reyun&game_id=99");
        // The sleep gives the answers time to arrive, and idle then runs any callbacks they posted
        // before the fields are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TalkingDataAppCpa.appId);
        assertNull(TrackingIO.appKey);
    }

    @Test
    public void gamePageLoadsTheGameUrlWithTheBridgeInLandscape() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        android.webkit.WebView page = pageOf(activity);
        assertEquals(GAME_URL + "&packet_id=11000&isclient=1", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("shoumeng_h5app"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void otherOrientationIsPortraitAndPostDataIsPosted() {
        // screen_orient=0 gives portrait.
        StatConfig.gamePageUrl = "http://h5.gamehub.example/game/12/index.html?screen_orient=0&packet_id=11000";
        Intent intent = new Intent(app, H5GameActivity.class).putExtra("POSTDATA", "a=1");
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // With POSTDATA the page is posted to rather than loaded, so the shadow records no loaded
        // URL.
        assertNull(shadowOf(pageOf(activity)).getLastLoadedUrl());
    }
}
