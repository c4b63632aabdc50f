/*
 * Holds one snapshot of device, network and game-package attributes, filled in by
 * DeviceInfoUtil.buildDeviceInfo through the setters. It renders the snapshot as a debug string or
 * a JSON report; toJson covers only part of the fields and adds a refer value supplied by the
 * caller.
 */
package com.ixrilio.h5game.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息 mac地址、imei、机型、分辨率、网络类型
 * 
 */
public class DeviceInfo {

	/**
	 * Read from the SHOUMENG_H5GAME_ID key of h5data.sm; 0 when absent.
	 */
	private int gameId;
	/**
	 * Resolved by PacketIdUtil with (gameId - 1) * 1000 passed as the default.
	 */
	private int packageId;
	/**
	 * DeviceInfoUtil always sets this to 1.
	 */
	private int platform;
	private String mac;
	private String imei;
	private String imsi;
	private String model;
	/**
	 * Filled with Build.VERSION.SDK_INT, the API level, not a release name.
	 */
	private int osVersion ;
	// 0— unknow
	// 1— wifi
	// 2-- 2G
	// 3— 3G
	// 4— 代理网
	// 5 其他
	private int networkType;
	private int screenWidth;
	private int screenHeight;
	private String channelId; // 渠道号

	private String packageName;
	private String appName;
	/**
	 * Empty string when the package name is empty, otherwise the local IP from StringUtils.
	 */
	private String phoneIp;
	/**
	 * Game page address from h5data.sm; DeviceInfoUtil appends packet_id to it separately for
	 * StatConfig, not in this field.
	 */
	private String gameUrl;
	/**
	 * Readable network type name from NetworkUtil, kept alongside the numeric networkType.
	 */
	private String netWorkTypeStr;

	public String getNetWorkTypeStr() {
		return netWorkTypeStr;
	}

	public void setNetWorkTypeStr(String netWorkTypeStr) {
		this.netWorkTypeStr = netWorkTypeStr;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getPhoneIp() {
		return phoneIp;
	}

	public void setPhoneIp(String phoneIp) {
		this.phoneIp = phoneIp;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOsVersion()
	{
		return osVersion;
	}
	public void setOsVersion(int osVersion)
	{
		this.osVersion=osVersion;
	}
	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Lists every field, including the device identifiers. DeviceInfoUtil logs it through
	 * Logger.logError, which prints only when debugging is enabled.
	 */
	@Override
	public String toString() {
		return "DeviceInfo{" + "gameId=" + gameId + ", packageId=" + packageId + ", platform=" + platform + ", mac='" + mac + '\'' + ", imei='" + imei + '\'' + ", imsi='" + imsi + '\'' + ", model='" + model + '\'' + ", osVersion="
				+ osVersion + ", networkType=" + networkType + ", screenWidth=" + screenWidth + ", screenHeight=" + screenHeight + ", channelId='" + channelId + '\'' + ", packageName='" + packageName + '\'' + ", appName='" + appName + '\''
				+ ", phoneIp='" + phoneIp + '\'' + ", gameUrl='" + gameUrl + '\'' + ", netWorkTypeStr='" + netWorkTypeStr + '\'' + '}';
	}

	/**
	 * Serialises gameId through channelId plus refer; packageName, appName, phoneIp, gameUrl and
	 * netWorkTypeStr are left out. A null string field drops its key, because org.json put removes
	 * the mapping for null. A JSONException is swallowed, and whatever was added so far is
	 * returned.
	 */
	public String toJson(String refer) {
		JSONObject jso = new JSONObject();
		try {
			jso.put("gameId", gameId);
			jso.put("packageId", packageId);
			jso.put("platform", platform);
			jso.put("mac", mac);
			jso.put("imei", imei);
			jso.put("imsi", imsi);
			jso.put("model", model);
			jso.put("osVersion", osVersion);
			jso.put("networkType", networkType);
			jso.put("screenWidth", screenWidth);
			jso.put("screenHeight", screenHeight);
			jso.put("channelId", channelId);
			jso.put("refer", refer);
		} catch (JSONException e) {
		}
		return jso.toString();
	}

}
