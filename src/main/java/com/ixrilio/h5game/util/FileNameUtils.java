package com.ixrilio.h5game.util;

import java.security.MessageDigest;

public class FileNameUtils {

	/**
	 * A file name made from the URL alone: the hex MD5 of it.
	 */
	public static String toFileName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
