/*
 * Keeps one registry of file downloads for the whole process, and starts each download through a
 * shared HttpUtils whose request pool size is the download thread limit. addNewDownload starts a
 * transfer and stores its DownloadInfo under the info's key. The other methods look up that key to
 * swap the callback, restart the transfer with the stored settings, or cancel it. Every read or
 * write of the map holds the map's own lock, so threads see a consistent set of entries.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.download.DownloadInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 下载工具类
 */
public class DownloadUtils {

    private static DownloadUtils sInstance;

    private int mMaxDownloadThread = 3;
    private Map<String, DownloadInfo> mDownloadInfoMap = new HashMap<String, DownloadInfo>();
    private HttpUtils mHttpUtils;


    /**
     * Creates the instance lazily. It is synchronized so that two first callers cannot build two
     * registries with separate thread pools.
     */
    public static synchronized DownloadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtils();
        }
        return sInstance;
    }

    /**
     * Package-private, so other code goes through getInstance. The pool is sized from the default
     * of 3 before any download starts.
     */
    DownloadUtils() {
        mHttpUtils = new HttpUtils();
        mHttpUtils.configRequestThreadPoolSize(mMaxDownloadThread);
    }

    public int getDownloadInfoListCount() {
        synchronized (mDownloadInfoMap) {
            return mDownloadInfoMap.size();
        }
    }

    public DownloadInfo getDownloadInfo(String id) {
        synchronized (mDownloadInfoMap) {
            return mDownloadInfoMap.get(id);
        }
    }

    /**
     * The transfer is already running when this returns. The id is whatever DownloadInfo.getKey()
     * yields once the fields are set, and a later download with an equal key replaces the earlier
     * map entry.
     */
    public String addNewDownload(String url, String target,
                                 boolean autoResume, boolean autoRename,
                                 RequestCallBack<File> callback) throws DbException {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileSavePath(target);
        HttpHandler<File> handler = mHttpUtils.download(url, target, autoResume, autoRename,
                callback);
        downloadInfo.setHandler(handler);

        String id = downloadInfo.getKey();

        synchronized (mDownloadInfoMap) {
            mDownloadInfoMap.put(id, downloadInfo);
        }

        return id;
    }

    public void changeDownloadCallback(String id, RequestCallBack<File> callback)
            throws DbException {
        synchronized (mDownloadInfoMap) {
            DownloadInfo downloadInfo = mDownloadInfoMap.get(id);
            if (downloadInfo != null) {
                HttpHandler<File> handler = downloadInfo.getHandler();
                handler.setRequestCallBack(callback);
            }
        }
    }

    /**
     * An unknown id is ignored. Otherwise a new download is started from the stored URL, path and
     * flags, and the new handler replaces the stored one. The autoResume flag kept at creation
     * decides whether the transfer continues from data already on disk.
     */
    public void resumeDownload(String id, RequestCallBack<File> callback) throws DbException {
        synchronized (mDownloadInfoMap) {
            DownloadInfo downloadInfo = mDownloadInfoMap.get(id);
            if (downloadInfo != null) {
                HttpHandler<File> handler = mHttpUtils.download(downloadInfo.getDownloadUrl(),
                        downloadInfo.getFileSavePath(),
                        downloadInfo.isAutoResume(),
                        downloadInfo.isAutoRename(),
                        callback);
                downloadInfo.setHandler(handler);
            }
        }
    }

    /**
     * Cancels the handler only if it is not already cancelled, then drops the entry. After that, a
     * resume or callback change for this id does nothing.
     */
    public void stopDownload(String id) throws DbException {
        synchronized (mDownloadInfoMap) {
            DownloadInfo downloadInfo = mDownloadInfoMap.get(id);
            if (downloadInfo != null) {
                HttpHandler<File> handler = downloadInfo.getHandler();
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel();
                }

                mDownloadInfoMap.remove(id);
            }
        }
    }

    public void stopAllDownload() throws DbException {
        synchronized (mDownloadInfoMap) {

            // Cancelling and clearing happen under the same lock, so no download can be added
            // between the two steps.
            Set<Map.Entry<String, DownloadInfo>> entries = mDownloadInfoMap.entrySet();
            for (HashMap.Entry<String, DownloadInfo> entry : entries)
            {
                DownloadInfo downloadInfo = entry.getValue();

                if (downloadInfo != null) {
                    HttpHandler<File> handler = downloadInfo.getHandler();
                    if (handler != null && !handler.isCancelled()) {
                        handler.cancel();
                    }
                }
            }

            mDownloadInfoMap.clear();
        }
    }

    public int getMaxDownloadThread() {
        return mMaxDownloadThread;
    }

    /**
     * Applies the new size to the shared HttpUtils pool at once, not only to later downloads.
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        this.mMaxDownloadThread = maxDownloadThread;
        mHttpUtils.configRequestThreadPoolSize(mMaxDownloadThread);
    }
}
