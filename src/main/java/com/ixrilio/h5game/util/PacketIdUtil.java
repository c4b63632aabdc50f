/*
 * Looks up an int in the manifest's application meta-data. It gives defValue back when the package
 * can't be found, when the app has no meta-data, or when the key is absent.
 */
package com.ixrilio.h5game.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the int settings of the manifest's application meta-data.
 */
public class PacketIdUtil {

	public static int getInt(Context context, String name, int defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? defValue : info.metaData.getInt(name, defValue);
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}
}
