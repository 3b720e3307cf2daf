/*
 * Copies a picture into a caller's output stream for the xUtils bitmap loader, either from a local
 * path or over HTTP through the inherited request template, and returns when the cached copy
 * should expire. setParameters turns the map given at construction into form pairs for the
 * request. downloadToStream makes a JPEG thumbnail for local video files, and otherwise copies
 * bytes in 4096-byte chunks while reporting progress and checking for cancellation. Once the try
 * block is entered, release is called in finally whatever the outcome.
 */
package com.mivaro.snmessenger.downloader;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.http.HttpTemplate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadPicture extends HttpTemplate {
    private String TAG = DownloadPicture.class.getSimpleName();

    /**
     * Request fields sent with the HTTP download and also echoed into failure logs; null or empty
     * means no parameters are set.
     */
    private Map<String, String>  mRequestParas;

    public DownloadPicture(Map<String, String> mRequestParas) {
        this.mRequestParas = mRequestParas;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.URL_GET_DOWNLOAD_POINT;
    }

    @Override
    protected java.util.List<org.apache.http.NameValuePair> setParameters() {
        // Stays null, not an empty list, when the map is null or empty; otherwise each entry
        // becomes one pair.
        List<NameValuePair> params = null;
        if (mRequestParas != null && mRequestParas.size() > 0) {
            params = new ArrayList<>();
            if (mRequestParas != null && mRequestParas.size() > 0) {
                for (Map.Entry<String, String> e : mRequestParas.entrySet()) {
                    params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
            }
        }
        return params;
    }

    /**
     * Matches only the lowercased extension, so "/sdcard/Clip.MP4" counts as video; fileName must
     * not be null.
     */
    private boolean isVideoFile(String fileName) {
        fileName = fileName.toLowerCase();
        if (fileName.endsWith(".mpeg") || fileName.endsWith(".mpg") || fileName.endsWith(".dat") || fileName.endsWith(".avi") ||
            fileName.endsWith(".mov") || fileName.endsWith(".asf") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") ||
            fileName.endsWith(".ra") || fileName.endsWith(".ram") || fileName.endsWith(".mkv") || fileName.endsWith(".rmvb") ||
            fileName.endsWith(".flv") || fileName.endsWith(".mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cache expiry time in epoch milliseconds on success. Returns -1 when the task is
     * missing or cancelled, when the length is zero or less, when no video thumbnail can be made,
     * or when any exception is thrown.
     */
    public long downloadToStream(String picUrl, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task, Downloader downloader) {
        // -1 is the failure value for every early exit; it is replaced by an expiry time only once
        // a source is open.
        long result = -1;
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return result;
        }

        long timeBegin = System.currentTimeMillis();
        // Always true, so finally calls release on every path that enters the try block.
        final boolean httpStart = true;
        boolean ok = false;
        HttpURLConnection connection = null;
        InputStream bufferedIn = null;
        BufferedOutputStream bufferedOut = null;
        OutputStream cacheOutputStream = null;
        int statusCode = 0;

        try {
            ResponseStream responseStream = null;
            long fileLen = 0;
            // A leading slash means a local path; anything else is fetched from the download
            // endpoint, and picUrl is then used only in log messages.
            if (picUrl.startsWith("/")) { // local file
                if (isVideoFile(picUrl)) {
                    // When no frame can be read this is null; otherwise the frame is written as
                    // JPEG at quality 95, skipping the length check, copy loop and progress
                    // updates.
                    Bitmap temp = ThumbnailUtils.createVideoThumbnail(picUrl, -1);
                    if (temp == null) {
                        return -1;
                    }
                    temp.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                    return System.currentTimeMillis() + downloader.getDefaultExpiry();
                } else {
                    FileInputStream fileInputStream = new FileInputStream(picUrl);
                    // available() serves as the length for both the zero-length check and the
                    // progress total, so an empty file returns -1.
                    fileLen = fileInputStream.available();
                    bufferedIn = new BufferedInputStream(fileInputStream);
                    result = System.currentTimeMillis() + downloader.getDefaultExpiry();
                }
            } else { // http download
                responseStream = execute(httpStart, ServerInterface.URL_GET_DOWNLOAD_POINT);
                if (responseStream == null) {
                    return -1;
                }

                bufferedIn = new BufferedInputStream(responseStream.getBaseStream());
                HttpResponse httpResponse = responseStream.getBaseResponse();
                Header header = httpResponse.getFirstHeader("Expires");
                if (header != null) {
                    // If the header is present but cannot be parsed, result stays 0, which the
                    // next line treats as already past.
                    result = 0;
                    try {
                        result = Date.parse(header.getValue());
                    } catch (Exception e) {
                    }
                }
                // A past or missing expiry falls back to now plus the downloader default; e.g.
                // result -1 with a default of 86400000 ms gives now plus one day.
                result = result < System.currentTimeMillis() ? System.currentTimeMillis() + downloader.getDefaultExpiry() : result;
                fileLen = responseStream.getContentLength();
                statusCode = responseStream.getStatusCode();

            }
            if (fileLen <= 0) {
                LogX.customData4FileTransfer(XmppAccountManager.getAccount().getUid(), false, timeBegin, System.currentTimeMillis(),
                        picUrl, statusCode, String.format("Request: %s\n\nResponse: %s", mRequestParas, "downloadToStream error, fileLen=" + fileLen + ", result=" + result));
                return -1;
            }


            // Checked again after the source is open, so a task cancelled or detached while
            // connecting writes nothing.
            if (task.isCancelled() || task.getTargetContainer() == null) {
                LogX.w(TAG, "downloadToStream() ---- stream cancelled , uri=" + picUrl);
                return -1;
            }

            byte[] buffer = new byte[4096];
            long currCount = 0;
            int len;
            bufferedOut = new BufferedOutputStream(outputStream);
            while ((len = bufferedIn.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, len);
                currCount += len;
                // Checked after each chunk; returning here leaves the bytes already written in
                // outputStream.
                if (task.isCancelled() || task.getTargetContainer() == null) {
                    LogX.w(TAG, "downloadToStream() ---- stream cancelled consume " + currCount + "B , uri=" + picUrl);
                    return -1;
                }
                task.updateProgress(fileLen, currCount);
            }
            // Flushing before ok is set pushes buffered bytes through; closing bufferedOut in
            // finally also closes outputStream.
            bufferedOut.flush();
            LogX.i(TAG, "downloadToStream() ---- download succeed. " + currCount + "B , uri=" + picUrl);

            ok = true;
        } catch (Exception e) {
            ok = false;
            result = -1;
            LogX.customData4FileTransfer(XmppAccountManager.getAccount().getUid(), false, timeBegin, System.currentTimeMillis(),
                    picUrl, statusCode, String.format("Request: %s\n\nResponse: %s", mRequestParas, "downloadToStream error"));
            LogUtils.e(e.getMessage(), e);

        } finally {
            // Runs after every return inside try, including cancellation and the early -1 exits,
            // so streams are closed and the request released in each case.
            IOUtils.closeQuietly(bufferedOut);
            IOUtils.closeQuietly(bufferedIn);
            IOUtils.closeQuietly(cacheOutputStream);
            if (!ok && connection != null) {
                connection.disconnect();
            }
            if (httpStart) {
                release();
            }
        }
        return result;
    }
}
