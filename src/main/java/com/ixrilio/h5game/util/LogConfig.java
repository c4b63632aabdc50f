/*
 * Holds the log tag AssetLoader uses for missing-resource and out-of-memory errors.
 */
package com.ixrilio.h5game.util;

public class LogConfig {

	public static final String LOG_TAG = "GameMiNi";

}
