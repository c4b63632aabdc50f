/*
 * Gathers device, network and game-package details into a DeviceInfo and keeps the latest one in
 * the static deviceInfo field. The singleton is created by getInstance(Context), whose constructor
 * runs buildDeviceInfo and relies on its side effect of storing the result. getInstance() without
 * a context throws until that first call has happened. buildDeviceInfo reads h5data.sm for the
 * game and packet ids, records the page URL in StatConfig, probes telephony and connectivity for a
 * network code, and measures the screen.
 */
package com.ixrilio.h5game.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.util.network.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得设备的辅助类
 */
public class DeviceInfoUtil {

	private static DeviceInfoUtil instance;
	public static final String PACKAGE_ID_KEY = "SHOUMENG_PACKAGE_ID";
	static DeviceInfo deviceInfo;
	private Context context;

	public DeviceInfoUtil(Context context) {
		this.context = context;
		// The returned value is discarded; the result reaches callers only through getDeviceInfo.
		buildDeviceInfo(context);// 构建deviceInfo设备信息
	}

	public static synchronized DeviceInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfoUtil(context);
		}
		return instance;
	}

	/**
	 * Never creates the instance, so it throws IllegalArgumentException when called before
	 * getInstance(Context).
	 */
	public static DeviceInfoUtil getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("You should use getInstance(Context context) to initialize DeviceInfoUtil.");
		}
		return instance;
	}

	/**
	 * 构造deviceInfo
	 * 
	 * @param context
	 * @return 设备信息，出错时为null
	 */
	public static DeviceInfo buildDeviceInfo(Context context) {

		if (context == null) {
			return null;
		}
		// Any exception outside the inner JSON block, such as a failed package lookup, returns
		// null. The previously stored deviceInfo stays in place, because setDeviceInfo is reached
		// only at the end.
		try {
			DeviceInfo deviceInfo = new DeviceInfo();

			// 构建常量数据
			{
				deviceInfo.setPlatform(1);
				if (!StringUtils.isEmpty(context.getPackageName())) {
					deviceInfo.setPackageName(context.getPackageName());
				}
				{
					PackageManager packageManager = context.getPackageManager();
					PackageInfo pkg = packageManager.getPackageInfo(context.getPackageName(), 0);
					String appName = pkg.applicationInfo.loadLabel(packageManager).toString();
					deviceInfo.setAppName(appName);

					{
						String gameData = FileUtil.readText(context, "h5data.sm");
						Logger.logError("gameData = " + gameData);
						// A bad or missing h5data.sm is caught here, so building continues with
						// gameId and packageId at 0, no gameUrl and no page URL set.
						try {
							JSONObject dataJson = new JSONObject(gameData);
							int gameId = dataJson.optInt("SHOUMENG_H5GAME_ID", 0);
							// The third argument is the default handed to PacketIdUtil: gameId 7
							// gives 6000, and a missing gameId of 0 gives -1000.
							int packageId = PacketIdUtil.getInt(context, "SHOUMENG_PACKET_ID", (gameId - 1) * 1000);
							// packet_id is appended with & if the URL already has a query, else
							// with ?; for example, index.html?a=1 with packet 6000 becomes
							// index.html?a=1&packet_id=6000.
							String gameUrl = dataJson.optString("SHOUMENG_H5GAME_URL", "");
							// Set even when gameUrl is empty, which leaves only "?packet_id=...".
							StatConfig.gamePageUrl = gameUrl + (gameUrl.contains("?") ? "&" : "?") + "packet_id=" + packageId;

							deviceInfo.setPackageId(packageId);
							deviceInfo.setGameId(gameId);
							deviceInfo.setGameUrl(gameUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			// 构建网络相关的数据
			{
				deviceInfo.setPhoneIp(StringUtils.isEmpty(context.getPackageName()) ? "" : StringUtils.getLocalIpAddress());

				String mac = StringUtils.getMacAddress();
				if (!StringUtils.isEmpty(mac)) {
					deviceInfo.setMac(mac);
				}
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					deviceInfo.setImei(telephonyManager.getDeviceId());
					deviceInfo.setImsi(telephonyManager.getSubscriberId());
					// The listed 2G kinds, together with UNKNOWN, map to 2, the listed 3G kinds to
					// 3, and anything else, such as LTE, to 5.
					switch (telephonyManager.getNetworkType()) {
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:// 2g
						case TelephonyManager.NETWORK_TYPE_IDEN: {
							deviceInfo.setNetworkType(2);// 2g
							break;
						}
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:// 3g
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS: {
							deviceInfo.setNetworkType(3);
							break;
						}
						default:
							deviceInfo.setNetworkType(5);
							break;
					}

					// A configured default proxy overrides the radio code with 4.
					String proxyHost = Proxy.getDefaultHost();
					if (proxyHost != null) {
						deviceInfo.setNetworkType(4);
					}
				}
			}

			deviceInfo.setModel(Build.MODEL);
			deviceInfo.setOsVersion(Build.VERSION.SDK_INT);

			{
				// Because this block runs after the telephony and proxy checks, it overrides their
				// codes: a connected Wi-Fi network sets 1, no connected network sets 0, and a
				// connected non-Wi-Fi network keeps the earlier value.
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
					if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
						if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							deviceInfo.setNetworkType(1);
						}
					} else {
						deviceInfo.setNetworkType(0);
					}
				}
			}
			deviceInfo.setNetWorkTypeStr(NetworkUtil.getNetworkTypeName(context));

			deviceInfo.setScreenWidth(getScreenWidth(context));
			deviceInfo.setScreenHeight(getScreenHeight(context));

			setDeviceInfo(deviceInfo);
			Logger.logError("设备信息=" + deviceInfo.toString());
			return deviceInfo;
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Context context) {
		int width = 0;

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// getSize needs API 13; older releases fall back to Display.getWidth. Width stays 0
			// when no WindowManager is available.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point point = new Point();
				wm.getDefaultDisplay().getSize(point);
				width = point.x;
			} else {
				Display display = wm.getDefaultDisplay();
				width = display.getWidth();
			}
		}
		return width;
	}

	@SuppressLint("NewApi")
	public static int getScreenHeight(Context context) {
		int height = 0;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// Same API split as getScreenWidth; height stays 0 without a WindowManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point point = new Point();
				wm.getDefaultDisplay().getSize(point);
				height = point.y;
			} else {
				Display display = wm.getDefaultDisplay();
				height = display.getHeight();
			}
		}
		return height;
	}

	public static DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public static void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfoUtil.deviceInfo = deviceInfo;
	}

}
