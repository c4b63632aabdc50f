/*
 * Holds process-wide analytics settings used by StatReporter: preference keys, report action
 * values, version and platform strings, and endpoint addresses.
 */
package com.ixrilio.h5game.analytics;

/**
 * SDK统计相关的配置
 */
public class StatConfig {

    public static boolean initialized = false;

    public static String gamePageUrl = "";

    public static final String CRASH_TYPE = "crash";

    public static final String USER_ACTION_TYPE = "用户行为";
    /**
     * Values for the key field of online-time reports: start on login, run on each minute mark.
     */
    public static final String START_ACTION = "start";
    public static final String RUN_ACTION = "run";
    /**
     * Preference key for the id returned by the start call. While it is empty, each launch counts
     * as first and the startup requests are sent again.
     */
    public static final String START_DEVICE_ID_KEY = "start_device_id";
    /**
     * Joined with the login account to form the per-account key for accumulated seconds. Before
     * login, the bare prefix is the key.
     */
    public static final String ONLINE_TIME_KEY_PREFIX = "online_time_";

    public static final String H5_VERSION = "1.1.1";
    public static final String PLATFORM_ID = "1";

    public static final String LOG_TAG = "gamehub_h5app";
    public static final String CRASH_ACQMEM_KEY = "crash_acqmem";
    /**
     * These three keys hold a crash that was not sent. A successful crash upload sets all three to
     * "0".
     */
    public final static String CRASH_FLAG_KEY_NAME = "crash_flag_key";
    public final static String CRASH_FLAG_CONTENT_NAME = "crash_flag_content";
    public final static String CRASH_FLAG_TIME_NAME = "crash_flag_time";
    /**
     * StatReporter sends a query-string body to this address and a JSON body to INIT_URL.
     */
    public final static String START_APP_URL = "http://passport.gamehub.example/api/start_app";
    public final static String INIT_URL = "http://www.gamecenter.example/api/v1/init";
    public final static String EVENT_STAT_URL = "http://passport.gamehub.example/stat/event";
    public final static String GUIDE_INSTALL_URL = "http://w.gamehub.example/api/guide/install";
    public final static String ONLINE_STAT_URL = "http://passport.gamehub.example/stat/online";
    public final static String INFO_COLLECT_URL = "http://h5.gamehub.example/ajax/event/info_collect";
    public final static String INFO_COLLECT_URL_ALT = "http://h5.gamehub.example/ajax/event/info_collect";

    public final static String REYUN_URL = "http://www.gamecenter.example/api/wei_duan/get_reyun";
    public final static String TD_URL = "http://www.gamecenter.example/api/wei_duan/get_td";
}
