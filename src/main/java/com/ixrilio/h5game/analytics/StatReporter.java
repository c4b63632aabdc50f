/*
 * Sends analytics requests through one shared reporter: first-launch registration, user actions,
 * crashes, page-stay times and periodic online time. Each send method makes sure deviceInfo is
 * filled, builds a JSON or query-string body from it, and passes the body to an HttpRequest whose
 * callback only logs or updates preferences. Online seconds live in preferences under
 * onlineTimeKey. OnlineTimer ticks add 3 at a time, each minute mark reports the total, and a
 * successful report subtracts what it sent. getInstance(Context) must run before the no-argument
 * getInstance.
 */
package com.ixrilio.h5game.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.http.HttpRequest;
import com.ixrilio.h5game.network.HttpCallback;
import com.ixrilio.h5game.parser.DeviceInfoParser;
import com.ixrilio.h5game.parser.OnlineTimeParser;
import com.ixrilio.h5game.parser.UserActionParser;
import com.ixrilio.h5game.util.DeviceInfo;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.StringUtils;
import com.ixrilio.h5game.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stat相关的请求发送
 */
public class StatReporter {

    public static final String NET_METHOD_TAG = "NetMethod:";

    /**
     * Single shared instance, set only by getInstance(Context) and never cleared here.
     */
    private static StatReporter instance = null;

    /**
     * Context from the first getInstance(Context) call, used for every preference access and every
     * HttpRequest.
     */
    private Context context;

    /**
     * Built by the first startOnlineTracking and reused by later starts.
     */
    private OnlineTimer onlineTimer;

    //纪录窗口Id
    private int viewId;

    /**
     * Controls only debugLog; log and the direct Log.v calls ignore it.
     */
    public static boolean debugEnabled = true;

    /**
     * When true, uploadCrashInfo skips the network-type check and always sends instead of storing
     * the crash.
     */
    private boolean hasPendingCrash = false;

    /**
     * Preference key of the accumulated seconds. It stays the bare prefix until onAccountLogin
     * appends the account.
     */
    private String onlineTimeKey = StatConfig.ONLINE_TIME_KEY_PREFIX;

    /**
     * Last total read from preferences. Ticks and reports reload it first, so the stored value is
     * the one that counts.
     */
    private long onlineTime = 0;

    /**
     * Cached device data, filled by whichever sender runs first while it is null. sendStartApp
     * uses getDeviceInfo(), the others use buildDeviceInfo(context), and uploadCrashInfo replaces
     * it on every call.
     */
    private DeviceInfo deviceInfo;

    private StatReporter(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation. Only the first call's context is kept; later arguments are
     * ignored.
     */
    public synchronized static StatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatReporter(context);
        }
        return instance;
    }

    public static StatReporter getInstance() {
        // Throws IllegalArgumentException until getInstance(Context) has created the instance.
        if (instance == null) {
            throw new IllegalArgumentException("You should use getInstance(Context context) to initialize StatReporter.");
        }
        return instance;
    }

    public void sendStartupRequests(Context context) {
        // 启动和初始化
        sendStartApp(context, StatConfig.START_APP_URL);
        // Each call checks isFirstLaunch on its own, so once a device id is stored both are
        // skipped. The query-string request is issued before the JSON one.
        sendStartApp(context, StatConfig.INIT_URL);
    }

    
    public int getViewId() {
        
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Always logs through Logger.logError, whatever debugEnabled is.
     */
    public static void log(String msg) {
        Logger.logError(msg);
    }

    public static void debugLog(String msg) {
        if (debugEnabled) {
            // Concatenating with an empty string makes a null message print as the text null.
            Log.v("gamehub_debug", "" + msg);
        }
    }

    /**
     * 判断是否是第一次启动
     *
     * @param context
     * @return
     */
    private boolean isFirstLaunch(Context context) {
        boolean isFirst = false;
        PreferenceStore preference = PreferenceStore.create(context);
        String deviceId = preference.getString(StatConfig.START_DEVICE_ID_KEY, "");
        // A missing key and a stored empty string both count as first launch.
        if (TextUtils.isEmpty(deviceId)) {
            isFirst = true;
        }
        return isFirst;
    }

    private void sendStartApp(final Context context, final String url) {
        Logger.logError("startApp url = " + url);
        // Nothing is sent once a device id has been stored, so registration repeats on each launch
        // until a call succeeds.
        boolean isFirst = isFirstLaunch(context);
        if (isFirst) {
            Logger.logError("startApp+++++++++++++");
            if (deviceInfo == null) {
                // Unlike the other senders, this path uses the context-free getDeviceInfo().
                deviceInfo = DeviceInfoUtil.getDeviceInfo();
            }
            HttpRequest<ResponseBean> request = new HttpRequest<ResponseBean>(context, null,
                    new DeviceInfoParser(),
                    new HttpCallback<ResponseBean>() {
                        @Override
                        public void onSuccess(ResponseBean result) {
                            Logger.logError("startApp result = " + result);
                            // A null result stores nothing, so the next launch is treated as first
                            // again. An empty getData() has the same effect.
                            if (result != null) {
                                PreferenceStore preference = PreferenceStore.create(context);
                                preference.putString(StatConfig.START_DEVICE_ID_KEY, result.getData());
                                log("启动接口成功");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Logger.logError("startApp errorCode = " + errorCode + "startApp errorMessage = " + errorMessage);
                            log("启动接口失败");
                        }
                    });
            // Any URL other than the two constants leaves this empty, and the request is still
            // sent.
            String reqContent = "";
            if (url.equals(StatConfig.START_APP_URL)) {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // Concatenation writes null fields as the text null. imsi and channel are
                    // mapped to empty strings instead, and imei and mac are passed as they are.
                    map.put("gameId", "" + deviceInfo.getGameId());
                    map.put("packageId", "" + deviceInfo.getPackageId());
                    map.put("platform", StatConfig.PLATFORM_ID);
                    map.put("imsi", deviceInfo.getImsi() == null ? "" : deviceInfo.getImsi());
                    map.put("imei", deviceInfo.getImei());
                    map.put("mac", deviceInfo.getMac());
                    map.put("model", "" + deviceInfo.getModel());
                    map.put("osVersion", "" + deviceInfo.getOsVersion());
                    map.put("networkType", "" + deviceInfo.getNetWorkTypeStr());
                    map.put("screenWidth", "" + deviceInfo.getScreenWidth());
                    map.put("screenHeight", "" + deviceInfo.getScreenHeight());
                    map.put("channel", deviceInfo.getChannelId() == null ? "" : deviceInfo.getChannelId());

                    // 将map转换成url字符串
                    reqContent = StringUtils.toQueryString(map);
                } catch (Exception e) {
                    // A failure while filling the map leaves reqContent empty, and the request
                    // below is still executed with that empty body.
                    e.printStackTrace();
                }
            } else if (url.equals(StatConfig.INIT_URL)) {
                // Same twelve fields as the query-string branch, serialized as a JSON object.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gameId", "" + deviceInfo.getGameId());
                    jsonObject.put("packageId", "" + deviceInfo.getPackageId());
                    jsonObject.put("platform", StatConfig.PLATFORM_ID);
                    jsonObject.put("imsi", deviceInfo.getImsi() == null ? "" : deviceInfo.getImsi());
                    jsonObject.put("imei", deviceInfo.getImei());
                    jsonObject.put("mac", deviceInfo.getMac());
                    jsonObject.put("model", "" + deviceInfo.getModel());
                    jsonObject.put("osVersion", "" + deviceInfo.getOsVersion());
                    jsonObject.put("networkType", "" + deviceInfo.getNetWorkTypeStr());
                    jsonObject.put("screenWidth", "" + deviceInfo.getScreenWidth());
                    jsonObject.put("screenHeight", "" + deviceInfo.getScreenHeight());
                    jsonObject.put("channel", deviceInfo.getChannelId() == null ? "" : deviceInfo.getChannelId());

                    reqContent = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String api = url;
            log("启动接口 url = " + api);
            log("启动接口数据：" + reqContent);
            // Both formats are sent the same way; the callback above decides what gets stored.
            request.execute(api, reqContent);
        }
    }

    // 触发式上传
    public void uploadUserAction(String action, String content) {
        Log.v("gamehub_debug", "uploadUserAction");
        // Built lazily and then reused, so its fields may come from an earlier call.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoUtil.buildDeviceInfo(context);
        }
        // Success only logs. Failures are not retried or stored, so the action is dropped.
        HttpRequest<ResponseBean> request = new HttpRequest<ResponseBean>(context, null,
                new UserActionParser(),
                new HttpCallback<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null) {
                            log("用户行为接口成功");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        log("用户行为接口失败");
                    }
                });
        JSONObject jsonObject = new JSONObject();
        JSONObject ext_params = new JSONObject();
        PreferenceStore preference = PreferenceStore.create(context);
        preference.getString(StatConfig.START_DEVICE_ID_KEY, "");

        try {
            // Both timestamps are epoch milliseconds from separate calls, so end_time may exceed
            // start_time by a millisecond. The caller's content travels as long_time.
            jsonObject.put("start_time", getCurrentTime());
            jsonObject.put("end_time", getCurrentTime());
            jsonObject.put("long_time", "" + content);
            jsonObject.put("game_id", "" + deviceInfo.getGameId());
            jsonObject.put("package_id", "" + deviceInfo.getPackageId());
            jsonObject.put("model", "" + deviceInfo.getModel());
            jsonObject.put("os_version", "" + deviceInfo.getOsVersion());
            jsonObject.put("net_work_type", "" + deviceInfo.getNetworkType());
            jsonObject.put("net_ip", "" + deviceInfo.getPhoneIp());
            jsonObject.put("game_name", "" + deviceInfo.getAppName());
            jsonObject.put("time", "" + getFormattedTime());
            jsonObject.put("package_name", "" + deviceInfo.getPackageName());
            jsonObject.put("action", "" + action);


            ext_params.put("h5_version", StatConfig.H5_VERSION);
            ext_params.put("platform", StatConfig.PLATFORM_ID);
            ext_params.put("screen_width", "" + deviceInfo.getScreenWidth());
            ext_params.put("screen_height", "" + deviceInfo.getScreenHeight());
            ext_params.put("imsi", deviceInfo.getImsi());
            ext_params.put("imei", deviceInfo.getImei());
            ext_params.put("mac", deviceInfo.getMac());
            // Width and height are joined by an asterisk, e.g. 1080 and 1920 give 1080*1920.
            ext_params.put("resolution", deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
            jsonObject.put("EXT_PARAMS", ext_params);

        } catch (JSONException e) {
            // On a JSONException, the fields put so far are still sent.
            e.printStackTrace();
        }
        String reqContent = jsonObject.toString();

        String api = StatConfig.INFO_COLLECT_URL;
        request.execute(api, reqContent);
    }

    public void onAccountLogin(String loginAccount) {
        // Switches accumulation to a per-account key, e.g. account u1 gives online_time_u1.
        // Seconds stored under the previous key stay there, and the start report reads the new
        // key's total.
        onlineTimeKey = StatConfig.ONLINE_TIME_KEY_PREFIX + loginAccount;
        reportOnlineTime(StatConfig.START_ACTION);
    }

    private void reportOnlineTime(String key) {
        PreferenceStore preference = PreferenceStore.create(context);

        // The stored total, not the in-memory one, is what gets reported.
        onlineTime = preference.getLong(onlineTimeKey, 0);

        // Snapshot of the amount being sent, so onSuccess subtracts only what this report covered.
        final long localOnlineTime = onlineTime;

        if (deviceInfo == null) {
            deviceInfo = DeviceInfoUtil.buildDeviceInfo(context);
        }
        HttpRequest<ResponseBean> request = new HttpRequest<ResponseBean>(context, null,
                new OnlineTimeParser(),
                new HttpCallback<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean result) {

                        if (result != null) {
                            PreferenceStore preference = PreferenceStore.create(context);
                            // Re-reading keeps seconds that ticks added while the request was in
                            // flight: with snapshot 60 and a stored 63 now, 3 remains. The key is
                            // read at callback time, so a login in between makes this read the new
                            // key.
                            long tempOnlineTime = preference.getLong(onlineTimeKey, 0);

                            onlineTime = tempOnlineTime - localOnlineTime;
                            // Clamps the case where the stored value is below the snapshot, e.g. a
                            // fresh key holding 0 minus 60 gives -60, stored as 0.
                            if (onlineTime < 0) {
                                onlineTime = 0;
                            }

                            preference.putLong(onlineTimeKey, onlineTime);

                            Log.v("gamehub_debug", "在线时长接口成功");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // The total is left untouched, so the next minute report sends the larger
                        // sum.
                        Log.v("gamehub_debug", "在线时长接口失败");
                    }
                });

        preference.getString(StatConfig.START_DEVICE_ID_KEY, "");
        JSONObject jsonObject = new JSONObject();
        JSONObject ext_params = new JSONObject();

        try {
            // START_ACTION on login, RUN_ACTION on each minute mark.
            jsonObject.put("key", "" + key);
            jsonObject.put("long_time", "" + onlineTime);
            jsonObject.put("game_id", "" + deviceInfo.getGameId());
            jsonObject.put("package_id", "" + deviceInfo.getPackageId());

            jsonObject.put("model", "" + deviceInfo.getModel());
            jsonObject.put("os_version", "" + deviceInfo.getOsVersion());
            jsonObject.put("net_work_type", "" + deviceInfo.getNetworkType());

            jsonObject.put("start_time", getCurrentTime());
            jsonObject.put("end_time", getCurrentTime());
            jsonObject.put("net_ip", "" + deviceInfo.getPhoneIp());
            jsonObject.put("game_name", "" + deviceInfo.getAppName());
            jsonObject.put("package_name", "" + deviceInfo.getPackageName());

            jsonObject.put("time", "" + getFormattedTime());

            ext_params.put("screen_width", "" + deviceInfo.getScreenWidth());
            ext_params.put("screen_height", "" + deviceInfo.getScreenHeight());
            ext_params.put("h5_version", StatConfig.H5_VERSION);
            ext_params.put("platform", StatConfig.PLATFORM_ID);
            ext_params.put("imsi", deviceInfo.getImsi());
            ext_params.put("imei", deviceInfo.getImei());
            ext_params.put("mac", deviceInfo.getMac());
            ext_params.put("resolution", deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
            // The same total is sent both at the top level and inside EXT_PARAMS.
            ext_params.put("long_time", "" + onlineTime);
            jsonObject.put("EXT_PARAMS", ext_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String api = StatConfig.INFO_COLLECT_URL;
        String reqContent = jsonObject.toString();
        log("上传在线时间：" + onlineTime + "秒");

        request.execute(api, reqContent);
    }

    // crash上传
    // 上传异常信息
    public void uploadCrashInfo(String key, String detail) {
        Log.v("gamehub_debug", "uploadCrashInfo");
        // Always rebuilt here, replacing the cached object, so the network type checked below is
        // current.
        deviceInfo = DeviceInfoUtil.buildDeviceInfo(context);
        String time = "";
        if (hasPendingCrash) {
            time = getFormattedTime();
        } else {
            time = getFormattedTime();
            // When getNetworkType() returns 0, the crash is saved in the three crash-flag
            // preferences and nothing is sent. A later successful upload overwrites them with "0".
            if (deviceInfo.getNetworkType() == 0) {
                PreferenceStore preference = PreferenceStore.create(context);
                preference.putString(StatConfig.CRASH_FLAG_KEY_NAME, "" + key);
                preference.putString(StatConfig.CRASH_FLAG_CONTENT_NAME, "" + detail);
                preference.putString(StatConfig.CRASH_FLAG_TIME_NAME, "" + time);
                return;
            }
        }
        // Unlike the JSON senders, crash data goes out as a query string built from this map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameId", "" + deviceInfo.getGameId());
        map.put("packageId", "" + deviceInfo.getPackageId());
        map.put("model", "" + deviceInfo.getModel());
        map.put("osVersion", "" + deviceInfo.getOsVersion());
        map.put("networdType", "" + deviceInfo.getNetWorkTypeStr());
        map.put("action", "init");
        map.put("net_ip", "" + deviceInfo.getPhoneIp());
        map.put("game_name", "" + deviceInfo.getAppName());
        map.put("package_name", "" + deviceInfo.getPackageName());
        map.put("time", "" + getFormattedTime());

        map.put("imsi", deviceInfo.getImsi());
        map.put("imei", deviceInfo.getImei());
        map.put("mac", deviceInfo.getMac());
        //平台
        map.put("platform", StatConfig.PLATFORM_ID);
        map.put("screenWidth", "" + deviceInfo.getScreenWidth());
        map.put("screenHeight", "" + deviceInfo.getScreenHeight());
        // Here resolution puts height first and joins with x, e.g. width 1080 and height 1920 give
        // 1920x1080. Elsewhere the form is width*height.
        map.put("resolution", deviceInfo.getScreenHeight() + "x" + deviceInfo.getScreenWidth());

        map.put("h5_version", StatConfig.H5_VERSION);
        map.put("type", "1");
        map.put("crash_info", key + " - " + detail);

        // 将map转换成url字符串
        String reqContent = StringUtils.toQueryString(map);
        log("crash接口 url = " + StatConfig.INFO_COLLECT_URL);
        log("crash接口数据：" + reqContent);

        HttpRequest<ResponseBean> request = new HttpRequest<ResponseBean>(context, null,
                new UserActionParser(),
                new HttpCallback<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null) {
                            // Writing "0" to the three crash-flag keys marks any stored crash as
                            // handled. On error, the keys keep their values.
                            PreferenceStore preference = PreferenceStore.create(context);
                            preference.putString(StatConfig.CRASH_FLAG_KEY_NAME, "0");
                            preference.putString(StatConfig.CRASH_FLAG_CONTENT_NAME, "0");
                            preference.putString(StatConfig.CRASH_FLAG_TIME_NAME, "0");
                            Log.v("gamehub_debug", "crash接口成功");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.v("gamehub_debug", "crash接口失败");
                    }
                });


        String api = StatConfig.INFO_COLLECT_URL_ALT;
        request.execute(api, reqContent);
    }

    // 定时启动
    public void startOnlineTracking() {
        log("启动在线时间：" + onlineTime + "秒");
        // Stopping first removes the pending tick and quits the earlier thread before start builds
        // a new one.
        stopOnlineTracking();
        log("启动在线时间：" + onlineTime + "秒");
        if (onlineTimer == null) {
            onlineTimer = new OnlineTimer();
        }
        onlineTimer.start(new OnlineTimeListener() {
            @Override
            public void onOnlineTick(long interval) {
                // Runs on the timer thread every 3 seconds: it reads the stored total, adds
                // interval and writes it back, e.g. 57 + 3 = 60. Reading first lets a report's
                // subtraction take effect.
                PreferenceStore preference = PreferenceStore.create(context);
                onlineTime = preference.getLong(onlineTimeKey, 0);

                onlineTime = onlineTime + interval;
                preference.putLong(onlineTimeKey, onlineTime);


                Log.v("gamehub_debug", "在线时长：" + onlineTime + "秒");
            }

            @Override
            public void onOnlineMinute(long interval) {
                // Fires every 20 ticks. reportOnlineTime sends the stored total rather than the 60
                // passed in.
                log("启动在线时间：" + onlineTime + "秒");
                reportOnlineTime(StatConfig.RUN_ACTION);
            }
        });
    }

    public void stopOnlineTracking() {
        // Does nothing before the first start. The stored total stays in preferences, so the next
        // start keeps adding to it.
        if (onlineTimer != null) {
            onlineTimer.stop();
        }
    }

    // 上传界面停留时间
    public void uploadPageStay(String viewSource, final long startTime, final long stopTime) {
        // startTime and stopTime go out as JSON numbers exactly as given, while most other fields
        // are strings. viewSource is sent both as viewSource and as action.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoUtil.buildDeviceInfo(context);
        }
        // Success and failure only log; nothing is stored or retried.
        HttpRequest<ResponseBean> request = new HttpRequest<ResponseBean>(context, null,
                new OnlineTimeParser(),
                new HttpCallback<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean result) {

                        if (result != null) {
                            Log.v("gamehub_debug", "在线时长接口成功");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.v("gamehub_debug", "在线时长接口失败");
                    }
                });

        JSONObject jsonObject = new JSONObject();
        JSONObject ext_params = new JSONObject();
        try {
            jsonObject.put("viewSource", "" + viewSource);

            jsonObject.put("game_id", "" + deviceInfo.getGameId());
            jsonObject.put("package_id", "" + deviceInfo.getPackageId());

            jsonObject.put("model", "" + deviceInfo.getModel());
            jsonObject.put("os_version", "" + deviceInfo.getOsVersion());
            jsonObject.put("net_work_type", "" + deviceInfo.getNetworkType());
            jsonObject.put("net_ip", "" + deviceInfo.getPhoneIp());

            jsonObject.put("game_name", "" + deviceInfo.getAppName());
            jsonObject.put("package_name", "" + deviceInfo.getPackageName());

            jsonObject.put("time", "" + getFormattedTime());
            jsonObject.put("action", viewSource);

            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", stopTime);


            ext_params.put("resolution", deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
            ext_params.put("screen_width", "" + deviceInfo.getScreenWidth());
            ext_params.put("screen_height", "" + deviceInfo.getScreenHeight());
            ext_params.put("h5_version", StatConfig.H5_VERSION);
            ext_params.put("platform", StatConfig.PLATFORM_ID);
            ext_params.put("imsi", deviceInfo.getImsi());
            ext_params.put("imei", deviceInfo.getImei());
            ext_params.put("mac", deviceInfo.getMac());
            jsonObject.put("EXT_PARAMS", ext_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String api = StatConfig.INFO_COLLECT_URL;
        String reqContent = jsonObject.toString();
        log("上传界面停留时间 startTime：" + startTime + "秒" + " stopTime" + stopTime + "秒");

        request.execute(api, reqContent);
    }

    public String getFormattedTime() {
        long time = System.currentTimeMillis();
        // A new formatter is made per call because SimpleDateFormat instances cannot be shared
        // across threads, and this method runs on both caller threads and the timer thread. Date
        // and time are joined by an underscore, in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        Date date = new Date(time);
        String str = format.format(date);
        // Each call also logs the result at error level under the tag msg.
        Log.e("msg", str);
        return str;
    }

    public long getCurrentTime() {
        // Epoch milliseconds, used for the start_time and end_time fields.
        return System.currentTimeMillis();
    }

    public String formatTime(long time) {
        // Same as getFormattedTime but with a space between date and time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        String str = format.format(date);
        Log.e("msg", str);
        return str;
    }

    public void onAppPause() {
        // Pausing only stops ticking. No report is sent, so seconds since the last minute mark
        // wait in preferences.
        stopOnlineTracking();
    }

    private boolean isRoundPacketId(int packetId) {
        // True when the decimal form ends in four zeros: 10000 and -20000 match, while 0 and 1000
        // do not.
        return Integer.toString(packetId).endsWith("0000");
    }

}
