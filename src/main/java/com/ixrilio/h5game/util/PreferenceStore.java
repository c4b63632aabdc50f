/*
 * Wraps the private SharedPreferences file ShouMeng with key checks: an empty key makes reads
 * return null or -1 and makes writes do nothing. Each write commits synchronously. create builds a
 * fresh wrapper on every call, all over the same file.
 */
package com.ixrilio.h5game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	public static final String PREFS_NAME = "ShouMeng";
	private SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceStore create(Context context) {
		return new PreferenceStore(context);
	}

	public boolean contains(String key) {
		if (!StringUtils.isEmpty(key)) {
			return prefs.contains(key);
		} else {
			return false;
		}
	}

	public void putString(String key, String value) {
		// Empty values are dropped rather than stored, so clearing a string needs removeKey.
		if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
			prefs.edit().putString(key, value).commit();
		}
	}

	public String getString(String key, String... defValue) {
		if (!StringUtils.isEmpty(key)) {
			// The optional varargs supply the default; with none given, a missing key yields an
			// empty string.
			String defValue1 = defValue.length >= 1 ? defValue[0] : "";
			return prefs.getString(key, defValue1);
		} else {
			return null;
		}
	}

	public String getStringOrEmpty(String key) {
		if (!StringUtils.isEmpty(key)) {
			return prefs.getString(key, "");
		}
		return null;
	}

	public void putInt(String key, int value) {
		if (!StringUtils.isEmpty(key)) {
			prefs.edit().putInt(key, value).commit();
		}
	}

	public int getInt(String key, int defValue) {
		return (!StringUtils.isEmpty(key)) ? prefs.getInt(key, defValue) : -1;
	}

	public long getLong(String key, long defValue) {
		return (!StringUtils.isEmpty(key)) ? prefs.getLong(key, defValue) : -1;
	}

	/**
	 * After removal, the whole remaining map is logged when debugging is on.
	 */
	public void removeKey(Context context, String key) {
		try {
			prefs.edit().remove(key).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logError("sharedPreferences.edit().remove(" + key + ")-->" + prefs.getAll().toString());
	}

	public void putLong(String key, long value) {
		if (!StringUtils.isEmpty(key)) {
			prefs.edit().putLong(key, value).commit();
		}
	}
}
