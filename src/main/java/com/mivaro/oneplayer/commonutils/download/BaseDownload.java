/*
 * Downloads one URL over HTTP GET into a local file inside a task queued on ThreadPool, with up to
 * three attempts in total. download validates the input through checkParams and joins the save
 * path and file name. It then queues dispatchDownload, which enters downloadWithRetry with retry
 * count 1. downloadFile streams the body to disk, reports onPrepared, throttled onUpdate and
 * onSuccess, and rethrows any failure after closing its streams. downloadWithRetry turns the
 * exception type into a state code, and handleError either tries again or reports onError once
 * attempts run out.
 */
package com.mivaro.oneplayer.commonutils.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.net.SocketTimeoutException;

public class BaseDownload {

    /**
     * Returns at once when checkParams fails, and the listener has then already received onError.
     * Example join: savePath "/data/dl" and fileName "a.mp4" give "/data/dl/a.mp4", while
     * "/data/dl/" gets no second separator. The download and its callbacks run inside the queued
     * Runnable, so this method returns before any network work.
     */
    public void download(@NonNull final Context context, DownloadParams downloadParams, final OnDownloadListener onDownloadListener) {
        if (!checkParams(context, downloadParams, onDownloadListener)) {
            return;
        }
        final DownloadParams params = downloadParams;
        final OnDownloadListener listener = onDownloadListener;
        String fPath = downloadParams.savePath;
        String fName = downloadParams.fileName;
        final String fFullPath = fPath + (fPath.endsWith("/") ? "" : File.separator) + fName;
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                // Starting at 1 with handleError's limit of 3 allows three attempts.
                BaseDownload.dispatchDownload(BaseDownload.this, params, fFullPath, listener, 1);
            }

        });

    }

    /**
     * The catch order matters. SocketTimeoutException is a subclass of IOException, so it is
     * caught first to get state code 1 rather than 4. A non-200 response arrives as a
     * RuntimeException from downloadFile and gets code 5.
     */
    public final void downloadWithRetry(DownloadParams params, String savePath, OnDownloadListener onDownloadListener, int retryCount) {
        DownloadParams fParams = params;
        String fSavePath = savePath;
        OnDownloadListener fListener = onDownloadListener;
        int fRetryCount = retryCount;

        try {
            downloadFile(params, savePath, onDownloadListener);
        } catch (SocketTimeoutException connectTimeoutException) {
            handleError(fParams, fSavePath, fListener, fRetryCount, connectTimeoutException.getMessage(), 1);
            connectTimeoutException.printStackTrace();
        } catch (IOException ioException) {
            handleError(fParams, fSavePath, fListener, fRetryCount, ioException.getMessage(), 4);
            ioException.printStackTrace();
        } catch (RuntimeException runtimeException) {
            handleError(fParams, fSavePath, fListener, fRetryCount, runtimeException.getMessage(), 5);
            runtimeException.printStackTrace();
        } catch (Exception unknownException) {
            handleError(fParams, fSavePath, fListener, fRetryCount, unknownException.getMessage(), 5);
            unknownException.printStackTrace();
        }
    }

    /**
     * A retry is a direct recursive call on the same thread, with no delay between attempts.
     * Trace: an attempt that fails at count 1 retries at 2, then at 3. A failure at 3 fails the
     * retryCount < 3 test and reports onError with the last message, the last state code and an
     * empty url argument.
     */
    public final void handleError(DownloadParams params, String savePath, OnDownloadListener onDownloadListener, int retryCount, String errorMessage, int stateCode) {
        LogUtils.error("HttpDownloadManager" + params.downloadUrl + "下载失败，重试第：" + retryCount + "次");
        if (retryCount < 3) {
            downloadWithRetry(params, savePath, onDownloadListener, retryCount + 1);
        } else if (onDownloadListener != null) {
            onDownloadListener.onError("", errorMessage, stateCode);
        }
    }

    /**
     * downloadFile passes the download URL itself as the Referer value.
     */
    public final void configureConnection(HttpURLConnection connection, String referer) throws IOException {
        connection.setConnectTimeout(30 * 1000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Referer", referer);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.connect();
    }

    public final void downloadFile(DownloadParams downloadParams, String savePath, final OnDownloadListener onDownloadListener) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        OnDownloadListener listener = onDownloadListener;
        try {
            URL url = new URL(downloadParams.downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            configureConnection(connection, downloadParams.downloadUrl);

            // Only 200 counts as a usable response. Any other code, such as 206, is thrown as a
            // RuntimeException, so it is retried and finally reported with state code 5.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.error("HttpDownloadManager Server Response Code is" + connection.getResponseCode());
                throw new RuntimeException(" Server Response Code is " + connection.getResponseCode());
            }

            String mimeType = connection.getHeaderField("Content-Type");
            long totalSize = connection.getContentLength();
            // A missing length (getContentLength returns -1) is replaced by 1, so the total is
            // never zero. sizeKnown keeps the real state, so percent stays 0 instead of using the
            // fake total. In that case onPrepared receives 1.
            boolean sizeKnown = totalSize > 0;
            if (totalSize <= 0) totalSize = 1;

            long finalTotalSize = totalSize;
            if (listener != null) {
                listener.onPrepared(downloadParams.downloadUrl, finalTotalSize, mimeType);
            }
            DownloadUtils.a(savePath);
            // 如果文件存在，并且文件的长度等于要下载的文件的长度，则直接成功
            File file = new File(savePath);
            long fSize = file.length();
            if (fSize != 0 && fSize == totalSize) {
                if (listener != null) {
                    listener.onSuccess(downloadParams.downloadUrl, savePath);
                }
                connection.disconnect();
                return;
            }
            inputStream = connection.getInputStream();
            File destFile = DownloadUtils.b(savePath);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024 * 2];
            int readed = 0;
            long counted = 0L;
            // The timestamp starts at 0, so the first read always sends an update, and after that
            // at most one is sent per 2000 ms.
            long lastUpadteTime = 0;
            final long updateIntervalTime = 2000; // 更新时间

            // 限速下载所需要的参数
            long now;
            long delta;
            long perSecond;
            long started = System.currentTimeMillis(); // 开始下载的时间戳
            long nSize = 0;
            boolean isLimitSpeed = downloadParams.isLimitSpeed;
            // Byte budget for each one-second window: a limitSize of 100 gives 102400 bytes.
            long limitPerSecond = downloadParams.limitSize * 1024;
            while ((readed = inputStream.read(buffer, 0, 2048)) != -1) {
                counted += readed;
                if (System.currentTimeMillis() - lastUpadteTime > updateIntervalTime) {
                    lastUpadteTime = System.currentTimeMillis();
                    if (listener != null) {
                        // downloaded is in KB and percent is truncated. For example, 512000 of
                        // 1024000 bytes reports 500 and 50.
                        listener.onUpdate("", counted / 1024, sizeKnown ? (int) (((double) counted) / ((double) finalTotalSize) * 100) : 0);
                    }
                }
                outputStream.write(buffer, 0, readed); // 输出文件
                // 限速操作
                if (isLimitSpeed) {
                    nSize += readed;
                    // Once a window's budget is written, the thread sleeps for the rest of that
                    // second. Example: 102400 bytes written 400 ms into the window gives a 600 ms
                    // sleep, and then a new window starts.
                    if (nSize >= limitPerSecond) {
                        now = System.currentTimeMillis();
                        delta = now - started;
                        perSecond = 1000;
                        if (delta < perSecond) {
                            try {
                                Thread.sleep(perSecond - delta);
                            } catch (InterruptedException e) {
                            }
                        }
                        started = System.currentTimeMillis();
                        nSize = 0;
                    }
                }
            }
        } catch (Throwable e) {
            // 出错时先关闭已打开的流，再抛出异常
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The rethrown exception is what downloadWithRetry classifies into a state code.
            throw e;
        }

        try {
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onSuccess fires only after the whole body has been written and the streams are closed.
        if (listener != null) {
            listener.onSuccess(downloadParams.downloadUrl, savePath);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which sends one onError.
     * Missing params, URL, save path or file name give code 5. Missing storage permission gives 2
     * and no network gives 3.
     */
    public static boolean checkParams(Context context, DownloadParams downloadParams, OnDownloadListener onDownloadListener) {
        if (downloadParams == null) {
            if (onDownloadListener != null) {
                onDownloadListener.onError("", "参数为空", 5);
            }
            return false;
        }
        if (TextUtils.isEmpty(downloadParams.downloadUrl)) {
            if (onDownloadListener != null) {
                onDownloadListener.onError("", "下载链接为空", 5);
            }
            return false;
        }
        if (TextUtils.isEmpty(downloadParams.savePath)) {
            if (onDownloadListener != null) {
                onDownloadListener.onError("", "保存文件的路径为空", 5);
            }
            return false;
        }
        if (TextUtils.isEmpty(downloadParams.fileName)) {
            if (onDownloadListener != null) {
                onDownloadListener.onError("", "文件名为空", 5);
            }
            return false;
        }

        // Without storage permission, a save path is still accepted when it lies under the app's
        // external files directory. A null context or a null directory fails with code 2.
        if (!FileUtils.checkSdCardPermission(context)) {
            if (context == null || context.getExternalFilesDir(null) == null
                    || !downloadParams.savePath.startsWith(context.getExternalFilesDir(null).getAbsolutePath())) {
                if (onDownloadListener != null) {
                    onDownloadListener.onError("", "没有sd卡的读写权限", 2);
                }
                return false;
            }
        }


        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (onDownloadListener != null) {
                onDownloadListener.onError("", "网络没有连接", 3);
            }
            return false;
        }
        return true;
    }

    /**
     * A static bridge that lets the anonymous Runnable in download start the first attempt.
     */
    public static void dispatchDownload(BaseDownload baseDownload, DownloadParams downloadParams, String savePath, OnDownloadListener onDownloadListener, int retryCount) {
        baseDownload.downloadWithRetry(downloadParams, savePath, onDownloadListener, retryCount);
    }

}
