/*
 * Stand-in for TalkingData's ad tracking SDK, an ad attribution service that can't be had here.
 * It only logs what the app gives it and keeps the last values, so a run can show them.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {

    public static String appId;
    public static String channelId;

    public static void init(Context context, String appId, String channelId) {
        Log.i("TalkingData-standin", "init appId=" + appId + " channel=" + channelId);
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channelId = channelId;
    }
}
