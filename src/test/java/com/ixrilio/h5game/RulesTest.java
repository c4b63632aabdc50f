/*
 * Checks three rules on their own: the TalkingDataAppCpa and TrackingIO SDKs are started only when
 * both an id and a channel are set, each response parser gives null rather than throwing on
 * failure codes or non-JSON text, and the device JSON carries the expected fields. Both SDK
 * classes expose their settings as static fields, so the test clears them and reads them back to
 * see whether an init call went through.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixrilio.h5game.analytics.UserActionManager;
import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.parser.DeviceInfoParser;
import com.ixrilio.h5game.parser.OnlineTimeParser;
import com.ixrilio.h5game.parser.ReyunParser;
import com.ixrilio.h5game.parser.TdParser;
import com.ixrilio.h5game.parser.UserActionParser;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: when the ad SDKs start, what the parsers accept, the device JSON. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    @Test
    public void eachAdSdkStartsOnlyWhenItsIdAndChannelAreBothSet() throws Exception {
        // Start-up finishes before the fields are cleared, so its own init cannot set them again
        // afterwards.
        awaitStartUp();
        TalkingDataAppCpa.appId = null;
        TrackingIO.appKey = null;
        UserActionManager manager = UserActionManager.getInstance(app);
        // An empty string counts as unset: an id with an empty channel, or an empty key with a
        // channel, both leave the fields null.
        manager.setTdConfig("td-id", "");
        manager.initTd();
        manager.setReyunConfig("", "ry-channel");
        manager.initReyun();
        assertNull(TalkingDataAppCpa.appId);
        assertNull(TrackingIO.appKey);

        manager.setTdConfig("td-id", "td-channel");
        manager.initTd();
        manager.setReyunConfig("ry-key", "ry-channel");
        manager.initReyun();
        assertEquals("td-id", TalkingDataAppCpa.appId);
        assertEquals("td-channel", TalkingDataAppCpa.channelId);
        assertEquals("ry-key", TrackingIO.appKey);
        assertEquals("ry-channel", TrackingIO.channelId);
    }

    @Test
    public void parsersGiveNullForFailureCodesAndBrokenJson() {
        // Each parser has its own success test: DeviceInfoParser wants code 0, UserActionParser
        // wants code 1 with ret 200, and OnlineTimeParser fails when code is missing.
        assertEquals("7", ((ResponseBean) new DeviceInfoParser().parse("{\"code\":0,\"data\":\"7\"}")).getData());
        assertNull(new DeviceInfoParser().parse("{\"code\":1,\"data\":\"7\"}"));
        assertNull(new DeviceInfoParser().parse("<html>"));
        assertEquals("7", ((ResponseBean) new UserActionParser().parse("{\"code\":1,\"ret\":200,\"data\":\"7\"}")).getData());
        assertNull(new UserActionParser().parse("{\"code\":1,\"ret\":500}"));
        assertNull(new OnlineTimeParser().parse("{\"message\":\"no code\"}"));
        // TdParser rejects result 0 even with complete data, and ReyunParser gives null for result
        // 1 when there is no data.
        assertNull(new TdParser().parse("{\"result\":0,\"data\":{\"app_id\":\"a\",\"channel_id\":\"c\"}}"));
        assertNull(new ReyunParser().parse("{\"result\":1}"));
    }

    @Test
    public void deviceJsonHoldsTheFieldsUpToTheChannelAndTheReferrer() throws Exception {
        // toJson's argument becomes the refer field.
        JSONObject json = new JSONObject(DeviceInfoUtil.getDeviceInfo().toJson("banner"));
        assertEquals(12, json.getInt("gameId"));
        assertEquals(11000, json.getInt("packageId"));
        // Robolectric reports its Build.MODEL as "robolectric".
        assertEquals("robolectric", json.getString("model"));
        assertEquals("banner", json.getString("refer"));
        // Neither imei nor packageName is written into the JSON.
        assertFalse(json.has("imei"));
        assertFalse(json.has("packageName"));
    }
}
