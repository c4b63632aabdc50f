/*
 * Routes URLs either to the in-app H5GameActivity or to an external viewer. openUrl sends http,
 * https and ftp links whose web_type query value is h5game or common to openGamePage or launchWeb.
 * Both check connectivity, show a toast when offline and start H5GameActivity with TITLE, URL and
 * POSTDATA extras. Any other scheme goes to an ACTION_VIEW intent.
 */
package com.ixrilio.h5game.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.ixrilio.h5game.activity.H5GameActivity;

public class UrlLauncher {

	public static void launchWeb(Context context, String title, String url, String postdata) {
		openWebPage(context, title, url, postdata);
	}

	/**
	 * @param context
	 * @param title
	 * @param url
	 * @param postdata
	 */
	public static void openWebPage(Context context, String title, String url, String postdata) {
		if (checkNetworkOrToast(context)) {
			Logger.logVerbose("网页地址：" + url);
			Intent intent = new Intent();
			intent.putExtra("TITLE", title);
			intent.putExtra("URL", url);
			intent.putExtra("POSTDATA", postdata);
			intent.setClass(context, H5GameActivity.class);
			context.startActivity(intent);
		}
	}
	/**
	 * @param context
	 * @param title
	 * @param url
	 * @param postdata
	 */
	public static void openGamePage(Context context, String title, String url, String postdata) {
		if (checkNetworkOrToast(context)) {
			Logger.logVerbose("网页地址：" + url);
			Intent intent = new Intent();
			intent.putExtra("TITLE", title);
			intent.putExtra("URL", url);
			intent.putExtra("POSTDATA", postdata);
			intent.setClass(context, H5GameActivity.class);
			context.startActivity(intent);
		}
	}
	/**
	 * Returns true when the link was handled. That includes a recognised web_type even if the
	 * offline check then blocked the launch, and any non-http scheme even if startActivity threw.
	 * An http link without a query, or with another web_type, returns false.
	 */
	public static boolean openUrl(Context context, String url) {
		boolean result = false;
		if (url != null) {
			Logger.logVerbose("sdk内部链接=" + url);
			if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("ftp://")) {
				String params = Uri.parse(url).getEncodedQuery();
				if (params != null) {
					String type = Uri.parse(url).getQueryParameter("web_type");
					Logger.logVerbose("type = " + type);
					String path = Uri.parse(url).getPathSegments().isEmpty() ? "" : Uri.parse(url).getPathSegments().get(0);
					if (type != null && type.equals("h5game")) {
						Logger.logVerbose("type = " + type);
						result = true;
						openGamePage(context, "加载中...", url, "");
					} else if (type != null && type.equals("common")) {
						result = true;
						launchWeb(context, "加载中...", url, "");
					}
				}
			} else {
				// 非内部链接
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = true;
			}
		}
		return result;
	}

	public static boolean checkNetworkOrToast(Context context) {
		boolean result = true;
		if (!isNetworkConnected(context)) {
			result = false;
			Toast.makeText(context, "数据加载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * check Network Connection
	 * 
	 * @param context
	 * @return 当前是否网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean netState = false;
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			// Counts any connected network of any type; returns false if the service or the list
			// is unavailable.
			NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (NetworkInfo info : allNetworkInfo) {
					if (info.isConnected()) {
						netState = true;
						break;
					}
				}
			}
		}
		return netState;
	}
}
