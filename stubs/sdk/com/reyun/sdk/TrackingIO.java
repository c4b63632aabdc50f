/*
 * Stand-in for the Reyun TrackingIO SDK, an ad attribution service that can't be had here. It
 * only logs what the app gives it and keeps the last values, so a run can show them.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {

    private static final String TAG = "TrackingIO-standin";

    public static String appKey;
    public static String channelId;
    public static String registeredAccount;
    public static String loggedInAccount;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init key=" + appKey + " channel=" + channelId);
        TrackingIO.appKey = appKey;
        TrackingIO.channelId = channelId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register " + accountId);
        registeredAccount = accountId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "login " + accountId);
        loggedInAccount = accountId;
    }
}
