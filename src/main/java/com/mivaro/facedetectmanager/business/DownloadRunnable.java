/*
 * Downloads a URL to a local file with OkHttp and reports progress, success or failure through a
 * DownloadCallback. run() starts nothing unless url, filePath and callback are all present, so a
 * missing argument ends silently with no callback at all. The request is enqueued, so
 * startDownload returns at once and every callback method is invoked later from OkHttp's
 * dispatcher thread, not from the caller's thread.
 */
package com.mivaro.facedetectmanager.business;

import android.text.TextUtils;

import com.mivaro.facedetectmanager.callback.DownloadCallback;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRunnable extends BusinessRunnable {
    public String url;
    public String filePath;
    public DownloadCallback callback;
    public static final String TAG = DownloadRunnable.class.getSimpleName();

    public DownloadRunnable(String url, String filePath, DownloadCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath) && callback != null) {
            startDownload();
        }
    }

    public final void startDownload() {
        long startTime = System.currentTimeMillis();
        LogUtils.i(TAG, "startTime=" + startTime);
        // A fresh client with 30-second connect, read and write timeouts is built for every
        // download, so no client is shared between runs.
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient downloadClient = okHttpClient.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        Request request = builder
                .url(url)
                .build();
        Call call = downloadClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called when no response could be obtained, for example on a timeout.
                e.printStackTrace();
                LogUtils.i(TAG, "onFailure() download failed");
                callback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;
                FileOutputStream fos = null;
                byte[] buffer = new byte[256 * 64];
                int len = 0;
                File file = new File(filePath);
                // Only the immediate parent directory is created; mkdir does not create missing
                // ancestors.
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdir();
                }
                try {
                    inputStream = response.body().byteStream();
                    // A non-2xx response reports failure and returns before any file is opened.
                    // The finally block still closes the stream.
                    if (!response.isSuccessful()) {
                        LogUtils.i(TAG, "onResponse() code= " + response.code());
                        callback.onFail();
                        return;
                    }

                    // OkHttp returns -1 here when the server sends no length.
                    long total = response.body().contentLength();
                    LogUtils.i(TAG, "onResponse() total= " + total);
                    long sum = 0;
                    fos = new FileOutputStream(file);
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Percent of bytes read so far: 4,096 of 16,384 gives 25. When the total
                        // is unknown the value is meaningless, so the guard below skips progress
                        // reports and only success or failure is signalled.
                        int progress = (int) (sum * 1.0f / total * 100);
                        LogUtils.i(TAG, "onResponse() read sum= " + sum);
                        if (total > 0) {
                            callback.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // Success is reported after the flush but before the finally block closes the
                    // file.
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFail();
                    LogUtils.i(TAG, "onResponse() " + e.toString());
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(fos);
                }
            }
        });
    }

    /**
     * Closes the stream if there is one and drops any IOException, so a failure on close cannot
     * turn a reported success into an exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }
}
