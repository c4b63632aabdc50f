package com.ixrilio.h5game.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps one value a file, named by its key, in the app's files folder: a backup that outlives
 * cleared preferences.
 */
public class FileStore {

	public static void writeToFile(Context context, String value, String key) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "" when nothing was kept under the key.
	 */
	public static String readFromFile(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return "";
		}
		try {
			return FileUtil.readStream(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
