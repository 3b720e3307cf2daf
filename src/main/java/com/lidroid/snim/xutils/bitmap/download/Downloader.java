package com.lidroid.snim.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.snim.xutils.BitmapUtils;

import java.io.OutputStream;

/**
 * Fetches the bytes of an image into a stream for BitmapUtils.
 */
public abstract class Downloader {

    public Context context;
    public long defaultExpiry;
    public int defaultConnectTimeout;
    public int defaultReadTimeout;

    /**
     * Writes the image to the stream. Returns the time (ms) until which the copy stays valid, or
     * -1 when the download failed or the task was cancelled.
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDefaultExpiry() {
        return defaultExpiry;
    }

    public void setDefaultExpiry(long expiry) {
        this.defaultExpiry = expiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public void setDefaultConnectTimeout(int defaultConnectTimeout) {
        this.defaultConnectTimeout = defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }

    public void setDefaultReadTimeout(int defaultReadTimeout) {
        this.defaultReadTimeout = defaultReadTimeout;
    }
}
