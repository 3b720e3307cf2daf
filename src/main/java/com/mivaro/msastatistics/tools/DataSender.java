package com.mivaro.msastatistics.tools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the SDK's data to its server as a form: "data" (and "sid", the encrypted session id, for
 * queued entries). True when the server answered 200.
 */
public final class DataSender {
    public static final int TIMEOUT_MS = 15000;

    public boolean upload(String sessionData, String url) {
        return post(url, "data=" + enc(sessionData));
    }

    public boolean uploadQueued(String encryptSessionId, String sessionData, String url) {
        return post(url, "sid=" + enc(encryptSessionId) + "&data=" + enc(sessionData));
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean post(String url, String body) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            StatisticsLog.debug("upload failed " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
