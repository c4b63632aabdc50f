/*
 * Gates debug output behind two static flags that default to off, writes under the tag h5_debug
 * and skips empty messages. Only printException prints regardless of the flags.
 */
package com.ixrilio.h5game.util;

import android.util.Log;

public class Logger {
	public static boolean debugEnabled = false;
	public static boolean verboseEnabled = false;

	public static void logError(String msg) {
		if(debugEnabled && !StringUtils.isEmpty(msg))
			Log.e("h5_debug", msg);
	}
	
	public static void logVerbose(String msg) {
		if(verboseEnabled && !StringUtils.isEmpty(msg))
			Log.v("h5_debug", msg);
	}
	
	public static void printException(Exception exception) {
		exception.printStackTrace();
	}
	
	public static void printDebugException(Exception exception) {
		if(debugEnabled && !StringUtils.isEmpty(exception + ""))
			exception.printStackTrace();
	}
}
