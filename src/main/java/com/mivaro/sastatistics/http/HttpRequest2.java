package com.mivaro.sastatistics.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.sastatistics.tools.JSONUtil;
import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.encrypt.EncryptHelper;
import com.mivaro.sastatistics.tools.entity.UploadData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP transport: config reads (GET, body as text) and log uploads (POST of the JSON of
 * an UploadData; encrypted with the session key when the encrypt helper is enabled, the key
 * version and encrypted key travel in headers).
 */
public class HttpRequest2 {
    public static final int TIMEOUT_MS = 15000;

    /** Whether a network is connected (true when the state cannot be read). */
    public boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    /** The body of a GET of url; null on failure or a status other than 200. */
    public String request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != 200) {
                StatisticsLogger.warn("HttpRequest2", "request " + url + " answered " + code);
                return null;
            }
            return read(connection.getInputStream());
        } catch (Exception e) {
            StatisticsLogger.warn("HttpRequest2", "request " + url + " failed " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Posts the data; true when the server answered 200. */
    public boolean upload(String url, UploadData data, EncryptHelper encryptHelper) {
        if (url == null || data == null) {
            return false;
        }
        String json = JSONUtil.toJson(data);
        if (json == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String body = json;
            if (encryptHelper != null && encryptHelper.isEnabled()) {
                String encrypted = encryptHelper.encrypt(json);
                if (encrypted != null) {
                    body = encrypted;
                    connection.setRequestProperty("keyVersion", String.valueOf(encryptHelper.getKeyVersion()));
                    connection.setRequestProperty("encryptKey", String.valueOf(encryptHelper.getEncryptedKey()));
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            return code == 200;
        } catch (Exception e) {
            StatisticsLogger.warn("HttpRequest2", "upload failed " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
