/*
 * Sends blocking GET, raw POST and multipart POST requests over HttpURLConnection and returns each
 * response body as UTF-8 text. Every request starts in open, which sets the method and the
 * timeouts. The POST paths then go through send, which writes the whole body before reading. All
 * paths end in readBody, which turns any status but 200 into an IOException and disconnects in its
 * finally block.
 */
package com.ixrilio.h5game.http;

import android.graphics.Bitmap;

import com.ixrilio.h5game.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection; each returns the response body as text and throws
 * when the server can't be reached.
 */
public class HttpUtils {

    /**
     * Applies separately to connecting and to each read, so a stalled server fails the call
     * instead of blocking its thread.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Each part begins with two dashes plus this value, and the body ends with two dashes, this
     * value and two more dashes.
     */
    private static final String BOUNDARY = "----H5GameFormBoundary";

    public static String getContent(String url) throws IOException {
        return readBody(open(url, "GET"));
    }

    public static String postBody(String url, String body) throws IOException {
        return send(open(url, "POST"), body.getBytes("UTF-8"));
    }

    /**
     * Text fields go before images. A null map just leaves its parts out, so with both maps null
     * the body holds only the closing boundary.
     */
    public static String postMultipart(String url, Map<String, String> datas, Map<String, Bitmap> bitmaps) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (datas != null) {
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        if (bitmaps != null) {
            for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getKey() + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                // Each image is PNG-encoded straight into the in-memory body; PNG is lossless, so
                // the quality of 100 has no effect.
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, body);
                body.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing boundary tells the server that no more parts follow.
        body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return send(connection, body.toByteArray());
    }

    /**
     * Public because HttpHelper also opens connections here and reads the stream itself.
     */
    public static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        return connection;
    }

    private static String send(HttpURLConnection connection, byte[] body) throws IOException {
        // Must be set before getOutputStream, which otherwise refuses to give a stream.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        // Closing the stream finishes the request body before the response code is read.
        out.close();
        return readBody(connection);
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            // Only 200 counts as success, so other 2xx codes such as 204 also throw.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
            }
            return FileUtil.readStream(connection.getInputStream());
        } finally {
            // Runs on success and on error alike, so no connection outlives the call.
            connection.disconnect();
        }
    }
}
