/*
 * Handles ad-attribution setup and device reporting for the game. It fetches TalkingData and Reyun
 * keys from a server, keeps them in public fields, and starts each SDK only once both of its
 * values are non-empty. The singleton must first be created with getInstance(Context); the
 * no-argument getInstance throws until then, and again after release(). The two request methods
 * and reportUserInfo share one lazily loaded DeviceInfo snapshot. reportUserInfo posts device
 * details and saves the returned data string in preferences.
 */
package com.ixrilio.h5game.analytics;

import android.content.Context;
import android.util.Log;

import com.ixrilio.h5game.model.RyMessage;
import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.model.TdMessage;
import com.ixrilio.h5game.http.HttpRequest;
import com.ixrilio.h5game.network.HttpCallback;
import com.ixrilio.h5game.parser.DeviceInfoParser;
import com.ixrilio.h5game.parser.ReyunParser;
import com.ixrilio.h5game.parser.TdParser;
import com.ixrilio.h5game.util.DeviceInfo;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.PreferenceStore;
import com.ixrilio.h5game.util.StringUtils;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserActionManager {

    /**
     * Shared by both getInstance overloads; release() resets it to null.
     */
    private static UserActionManager instance;
    private Context context;
    /**
     * Loaded by whichever request method runs first and never refreshed, so later reports reuse
     * that snapshot.
     */
    private DeviceInfo gameInfo;

    public String timestamp;
    public String url;
    public static boolean enabled = false;

    /**
     * Throws because it has no Context to build an instance with, so getInstance(Context) must run
     * first.
     */
    public static UserActionManager getInstance()  {
        if (instance == null) {
            throw new IllegalArgumentException("You should use getInstance(Context context) to initialize UserActionManager.");
        }
        return instance;
    }

    /**
     * After this, getInstance() throws until getInstance(Context) creates a new instance.
     */
    public static void release()  {
        instance = null;
    }

    private UserActionManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context argument and return the existing instance.
     */
    public static synchronized UserActionManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserActionManager(context);
        }
        return instance;
    }

    public static String defaultAppId = "";
    public static String defaultChannel = "";

    /**
     * Set by requestTdConfig's callback or by setTdConfig; initTd does nothing until both TD
     * fields are non-empty.
     */
    public String tdAppId;
    public String tdChannel;
    public String ryAppId = "";
    public String ryChannel = "";

    public void requestTdConfig() {

        // TdParser returns null on bad JSON or when result is not 1, so the null check below skips
        // initTd in those cases.
        HttpRequest<TdMessage> request = new HttpRequest<>(context, 1, null, new TdParser(), new HttpCallback<TdMessage>() {
            @Override
            public void onSuccess(TdMessage t) {
                if (t != null) {
                    // If a getter throws, the exception is only printed and initTd still runs with
                    // whatever values were already assigned.
                    try {
                        tdAppId = t.getTdAppId();
                        tdChannel = t.getTdChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initTd();

                    Logger.logError("TD-" + tdAppId + " - " + tdChannel);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError("getTD_MSG   用户操作行为统计接口失败");
            }
        });

        // Reuses the snapshot if reportUserInfo or the Reyun request loaded it first.
        if (gameInfo == null) {
            gameInfo = DeviceInfoUtil.getDeviceInfo();
        }

        Map<String, String> param = new HashMap<>();
        // A failure while building the map is only printed, so the request is still sent with
        // whatever parameters were added.
        try {
            param.put("game_id", gameInfo.getGameId() + "");
            param.put("package_id", gameInfo.getPackageId() + "");
            param.put("platform", StatConfig.PLATFORM_ID);

            Logger.logError("启动接口TD game_id = " + gameInfo.getGameId());
            Logger.logError("启动接口TD package_id = " + gameInfo.getPackageId());
            Logger.logError("启动接口TD platform = " + StatConfig.PLATFORM_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://www.gamehub.example/api/wei_duan/get_td";
        String params = StringUtils.toQueryString(param);
        Logger.logError("启动接口TD url = " + url);
        Logger.logError("启动接口数据启动接口TD：" + params);
        // The parameters travel in the URL's query string here, unlike reportUserInfo, which
        // passes them as a separate argument.
        request.execute(url + "?" + params);
    }


    public void requestReyunConfig() {

        // ReyunParser yields null when the data object is missing or result is not 1, so initReyun
        // only runs on a usable reply.
        HttpRequest<RyMessage> request = new HttpRequest<>(context, 1, null, new ReyunParser(), new HttpCallback<RyMessage>() {
            @Override
            public void onSuccess(RyMessage t) {
                if (t != null) {
                    try {
                        ryAppId = t.getAppId();
                        ryChannel = t.getChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even if a getter threw above; initReyun's emptiness check decides
                    // whether the SDK actually starts.
                    initReyun();

                    Logger.logError("热云-" + ryChannel + " - " + ryAppId);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError("getRY_MSG   用户操作行为统计接口失败");
            }
        });

        if (gameInfo == null) {
            gameInfo = DeviceInfoUtil.getDeviceInfo();
        }

        Map<String, String> param = new HashMap<>();
        try {
            param.put("game_id", gameInfo.getGameId() + "");
            param.put("package_id", gameInfo.getPackageId() + "");
            param.put("platform", StatConfig.PLATFORM_ID);

            Logger.logError("启动接口热云 game_id = " + gameInfo.getGameId());
            Logger.logError("启动接口热云 package_id = " + gameInfo.getPackageId());
            Logger.logError("启动接口热云 platform = " + StatConfig.PLATFORM_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://www.gamehub.example/api/wei_duan/get_reyun";
        String params = StringUtils.toQueryString(param);
        Logger.logError("启动接口热云 url = " + url);
        Logger.logError("启动接口数据启动接口热云：" + params);
        request.execute(url + "?" + params);

    }

    /**
     * type and loginName are sent unchanged as "type" and "loginAccount"; action is always "init"
     * and crash_info is always empty.
     */
    public void reportUserInfo(String type, String loginName) {

        if (gameInfo == null) {
            gameInfo = DeviceInfoUtil.getDeviceInfo();
        }

        HttpRequest<ResponseBean> userinfoRequest = new HttpRequest<>(context, null, new DeviceInfoParser(), new HttpCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                if (response != null) {
                    // The server's data string is saved under START_DEVICE_ID_KEY.
                    // DeviceInfoParser hands over a bean only when code was 0, so failed replies
                    // never overwrite the stored value.
                    PreferenceStore.create(context).putString(StatConfig.START_DEVICE_ID_KEY, response.getData());
                    Logger.logError("上传user_msg接口成功");
                }
            }

            @Override
            public void onError(int httpStatusCode, String message) {
                Logger.logError("上传user_msg接口失败");
            }
        });

        Map<String, String> param = new HashMap<>();
        try {
            param.put("gameId", gameInfo.getGameId() + "");
            param.put("packageId", gameInfo.getPackageId() + "");
            param.put("model", gameInfo.getModel() + "");
            param.put("osVersion", gameInfo.getOsVersion() + "");
            param.put("networkType", gameInfo.getNetworkType() + "");
            param.put("action", "init");
            param.put("net_ip", gameInfo.getPhoneIp() + "");
            param.put("game_name", gameInfo.getAppName() + "");
            param.put("package_name", gameInfo.getPackageName() + "");
            // Sends the current local time as date and time joined by an underscore, formatted in
            // the device's default time zone.
            param.put("time", formatTime() + "");
            param.put("imsi", gameInfo.getImsi());
            param.put("imei", gameInfo.getImei());
            param.put("mac", gameInfo.getMac());
            param.put("platform", StatConfig.PLATFORM_ID);
            param.put("screenWidth", gameInfo.getScreenWidth() + "");
            param.put("screenHeight", gameInfo.getScreenHeight() + "");
            // Height comes first: a screen 1080 wide and 1920 high is sent as "1920x1080".
            param.put("resolution", gameInfo.getScreenHeight() + "x" + gameInfo.getScreenWidth());
            param.put("h5_version", StatConfig.H5_VERSION);
            param.put("type", type);
            param.put("loginAccount", loginName);
            param.put("crash_info", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = StringUtils.toQueryString(param);
        String url = "https://h5.portal.example/ajax/event/info_collect";
        Logger.logError("上传user_msg接口url = " + url);
        Logger.logError("上传user_msg接口params = " + params);
        // Unlike the TD and Reyun requests, the parameter string is passed separately instead of
        // being appended to the URL.
        userinfoRequest.execute(url, params);

    }

    /**
     * Requires both the app id and the channel; with either one empty it returns without touching
     * the SDK.
     */
    public void initTd() {
        if (StringUtils.isEmpty(tdAppId) || StringUtils.isEmpty(tdChannel)) {
            return;
        }

        TalkingDataAppCpa.init(context, tdAppId, tdChannel);
        Logger.logError("TD广告激活=" + tdAppId + " - " + tdChannel);
    }

    /**
     * Both the key and the channel must be non-empty before TrackingIO is initialised.
     */
    public void initReyun() {
        if (StringUtils.isEmpty(ryAppId) || StringUtils.isEmpty(ryChannel)) {
            return;
        }

        TrackingIO.initWithKeyAndChannelId(context, ryAppId, ryChannel);
        Logger.logError("热云广告激活=" + ryAppId + " - " + ryChannel);
    }

    public void registerAccount(String username) {
        Logger.logError("热云广告注册 username=" + username);
        TrackingIO.setRegisterWithAccountID(username);
    }

    public void reportLogin(String username) {
        Logger.logError("热云广告登录 username=" + username);
        TrackingIO.setLoginSuccessBusiness(username);
    }

    public void setTdConfig(String appId, String channelId) {
        this.tdAppId = appId;
        this.tdChannel = channelId;
    }

    public void setReyunConfig(String ryAppId, String ryChannel) {
        this.ryAppId = ryAppId;
        this.ryChannel = ryChannel;
    }

    public void setUrl(String requestUrl) {
        this.url = requestUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a new formatter on every call and also logs the result before returning it.
     */
    public String formatTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String str = format.format(new Date(time));
        Log.e("msg",str);
        return str;
    }

}
