package com.ixrilio.h5game.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrilio.h5game.http.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Fetches images over HTTP.
 */
public class HttpHelper {

    /**
     * Blocks while it downloads; null when the image can't be fetched or decoded.
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = HttpUtils.open(url, "GET");
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
