/*
 * Loads images and raw streams bundled with the app. It reads them either as classpath resources
 * under the fixed prefix assets/shoumeng/mini/ or through the Android AssetManager. Each method
 * catches both exceptions and OutOfMemoryError, logs under LogConfig.LOG_TAG and returns null
 * instead, so callers must check for null. Nine-patch images go to NinePatchDecoder, which turns a
 * raw bordered .9.png into a stretchable drawable.
 */
package com.ixrilio.h5game.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixrilio.h5game.util.LogConfig;
import com.ixrilio.h5game.util.Logger;

import java.io.InputStream;

public class AssetLoader {

	/**
	 * Returns an open stream, or null when the resource is absent, because getResourceAsStream
	 * returns null rather than throwing. The caller owns the stream and must close it.
	 */
	public static InputStream openResourceStream(String resourceName) {
		InputStream is = null;
		String resourcePath = "assets/shoumeng/mini/" + resourceName;
		try {
			ClassLoader loader = AssetLoader.class.getClassLoader();
			is = loader.getResourceAsStream(resourcePath);
		} catch (Exception e) {
			android.util.Log.e(LogConfig.LOG_TAG, "no resource file:" + resourcePath);
		} catch (OutOfMemoryError oom) {
			android.util.Log.e(LogConfig.LOG_TAG, "out of memory:" + resourcePath);
		}
		return is;
	}

	public static Drawable loadDrawable(String resourceName) {
		Drawable drawable = null;

		String resourcePath = "assets/shoumeng/mini/" + resourceName;
		try {
			ClassLoader loader = AssetLoader.class.getClassLoader();
			InputStream is = loader.getResourceAsStream(resourcePath);
			// A missing resource gives a null stream and a null drawable; the null check before
			// close keeps that case from throwing.
			drawable = BitmapDrawable.createFromStream(is, resourcePath);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			android.util.Log.e(LogConfig.LOG_TAG, "no resource file:" + resourcePath);
		} catch (OutOfMemoryError oom) {
			android.util.Log.e(LogConfig.LOG_TAG, "out of memory:" + resourcePath);
		}
		Logger.logError("获取图片=" + drawable);
		return drawable;
	}

	public static Drawable loadAssetDrawable(Context context, String resourceName) {
		Drawable drawable = null;
		try {
			// The name is relative to the APK assets root and gets no shoumeng/mini prefix, unlike
			// the classpath loaders above and below.
			InputStream is = context.getAssets().open(resourceName);
			if (is != null) {
				drawable = BitmapDrawable.createFromStream(is, resourceName);
				is.close();
			}
		} catch (Exception e) {
			android.util.Log.e(LogConfig.LOG_TAG, "no resource file from assets:" + resourceName);
		} catch (OutOfMemoryError oom) {
			android.util.Log.e(LogConfig.LOG_TAG, "out of memory:" + resourceName);
		}
		return drawable;
	}

	public static Drawable loadNinePatchDrawable(String resourceName) {
		Drawable drawable = null;
		String resourcePath = "assets/shoumeng/mini/" + resourceName;
		try {
			ClassLoader loader = AssetLoader.class.getClassLoader();
			InputStream is = loader.getResourceAsStream(resourcePath);
			// Any failure from here on, including a missing resource, ends in the catch blocks
			// below, so the method returns null.
			drawable = NinePatchDecoder.decodeDrawable(is);
			is.close();
		} catch (Exception e) {
			android.util.Log.e(LogConfig.LOG_TAG, "no resource file:" + resourcePath);
		} catch (OutOfMemoryError oom) {
			android.util.Log.e(LogConfig.LOG_TAG, "out of memory:" + resourcePath);
		}
		return drawable;
	}

}
