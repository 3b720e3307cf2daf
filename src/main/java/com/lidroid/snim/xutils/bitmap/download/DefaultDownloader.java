package com.lidroid.snim.xutils.bitmap.download;

import com.lidroid.snim.xutils.BitmapUtils;
import com.lidroid.snim.xutils.util.IOUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a local file (a path starting with "/") or downloads an http(s) url.
 */
public class DefaultDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return -1;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        long expiry = System.currentTimeMillis() + getDefaultExpiry();
        long total;
        try {
            if (uri.startsWith("/")) {
                in = new FileInputStream(uri);
                total = in.available();
            } else {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(getDefaultConnectTimeout());
                connection.setReadTimeout(getDefaultReadTimeout());
                if (connection.getResponseCode() >= 300) {
                    return -1;
                }
                in = connection.getInputStream();
                total = connection.getContentLength();
                long serverExpiry = connection.getExpiration();
                if (serverExpiry > System.currentTimeMillis()) {
                    expiry = serverExpiry;
                }
            }
            byte[] buffer = new byte[4096];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                outputStream.write(buffer, 0, len);
                current += len;
                task.updateProgress(total, current);
            }
            outputStream.flush();
            return expiry;
        } catch (Exception e) {
            return -1;
        } finally {
            IOUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
