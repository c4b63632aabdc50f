package com.ixrilio.h5game;

import static org.robolectric.Shadows.shadowOf;

import com.ixrilio.h5game.activity.H5GameActivity;
import com.ixrilio.h5game.analytics.StatConfig;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: H5Application first, then the launcher activity, and
 * prints what the app did. Not named like a test, so only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        try {
            awaitStartUp();
        } finally {
            android.webkit.WebView page = pageOf(activity);
            System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());
            System.out.println("JS bridge registered: " + (shadowOf(page).getJavascriptInterface("shoumeng_h5app") != null ? "shoumeng_h5app" : "none"));
            System.out.println("device id kept: " + prefs().getString(StatConfig.START_DEVICE_ID_KEY));
            System.out.println("TalkingData started: app id " + TalkingDataAppCpa.appId + ", channel " + TalkingDataAppCpa.channelId);
            System.out.println("Reyun started: key " + TrackingIO.appKey + ", channel " + TrackingIO.channelId);
        }
    }
}
