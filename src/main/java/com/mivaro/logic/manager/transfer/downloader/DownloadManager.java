/*
 * Runs downloads on the shared thread pool and tracks them by DownloadKey in mTaskMap. The static
 * start overloads get or create the singleton and pass through to a synchronized startDownload
 * method. That method skips a key already in the map, builds a DownloadRunnable and hands it to
 * submitTask. submitTask wraps the caller's callback so each event is also posted through
 * EventManager. On success or failure the key is removed, so the same download can be started
 * again. cancel and cancelAll stop tasks through ThreadPoolManager and drop them from the map.
 */
package com.mivaro.logic.manager.transfer.downloader;

import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Worker of download,download those images,sounds,files.
 */

public class DownloadManager {

    /**
     * Accessed under this instance's lock by cancelTask, queryDownloadDataEntity, cancelAllTasks
     * and the synchronized startDownload methods, which also cover their call to submitTask.
     */
    public HashMap<DownloadKey, DownloadRunnable> mTaskMap = new HashMap<>();

    /**
     * Created lazily by getInstance and set back to null by cancelAll, so the next start after
     * cancelAll gets a new, empty manager.
     */
    public static DownloadManager INSTANCE;

    /**
     * When isCancel is true, the thread pool is also asked to cancel the runnable. When false, the
     * task is only forgotten, which is how the success and failure callbacks in submitTask release
     * the key once the download has ended. An unknown key does nothing.
     */
    public final void cancelTask(DownloadKey key, boolean isCancel) {
        synchronized (DownloadManager.this) {
            DownloadRunnable downloadRunnable = mTaskMap.get(key);
            if (downloadRunnable != null) {
                if (isCancel) {
                    ThreadPoolManager.cancel(downloadRunnable);
                }
                mTaskMap.remove(key);
            }
        }
    }

    public final DownloadDataEntity queryDownloadDataEntity(DownloadKey key) {
        synchronized (DownloadManager.this) {
            DownloadRunnable downloadRunnable = mTaskMap.get(key);
            // Returns the runnable's live entity, which it updates while reading, or null when no
            // task with that key is in the map, including after the task finished.
            return downloadRunnable == null ? null : downloadRunnable.getDataEntity();
        }
    }

    public final void cancelAllTasks() {
        synchronized (DownloadManager.this) {
            for (Map.Entry<DownloadKey, DownloadRunnable> entry : mTaskMap.entrySet()) {
                ThreadPoolManager.cancel(entry.getValue());
            }
            // Cleared after cancelling, so later starts with the same keys are not skipped.
            mTaskMap.clear();
        }
    }

    /**
     * Locks on the class, the same lock cancelAll uses when it clears INSTANCE, so creation and
     * reset cannot interleave.
     */
    private static final DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new DownloadManager();
            }
            return INSTANCE;
        }
    }

    public static final void start(DownloadKey key, String fileName, String fileId, String savePath,
                                   boolean needAuth, String sourceTag, String sourceId
            , HttpDownloadTask.DownloadCallBack callBack, Object callBackTag) {
        getInstance().startDownloadBasic(key, fileName, fileId, savePath, needAuth, sourceTag, sourceId, callBack, callBackTag);
    }

    public static final void start(DownloadKey key, String fileName, String savePath, String fileId,
                                   boolean needAuth, int calendarAttachmentId
            , HttpDownloadTask.DownloadCallBack callBack, Object callBackTag) {
        // The attachment id travels as a string request parameter; a non-null params map makes
        // DownloadRunnable choose the parameter-based download call.
        Map<String, String> params = new HashMap<>();
        params.put("attachmentId", String.valueOf(calendarAttachmentId));
        // The argument order here is fileName, savePath, fileId, unlike the other start overload,
        // which takes fileId before savePath.
        getInstance().startDownloadWithParams(key, fileName, savePath, fileId, needAuth, params, callBack, callBackTag);
    }

    public static final void cancel(DownloadKey key) {
        DownloadManager.getInstance().cancelTask(key, true);
    }

    public static final void cancelAll() {
        synchronized (DownloadManager.class) {
            if (INSTANCE != null) {
                INSTANCE.cancelAllTasks();
                // The wrapper callbacks capture the instance that submitted them, so late
                // callbacks of cancelled tasks call cancelTask on this old instance, not on a
                // newly created one.
                INSTANCE = null;
            }
        }
    }

    public static final DownloadDataEntity getDownloadDataEntity(DownloadKey key) {
        return getInstance().queryDownloadDataEntity(key);
    }

    public final synchronized void startDownloadWithParams(DownloadKey key, String fileName, String savePath,
                                                      String fileId, boolean needAuth, Map<String, String> params, HttpDownloadTask
                                                              .DownloadCallBack callBack, Object callBackTag) {
        if (mTaskMap.get(key) != null) {
            // Task is already running. Skip it.
            return;
        } else {
            DownloadRunnable downloadRunnable = new DownloadRunnable(fileName, savePath, fileId, needAuth, params);
            submitTask(key, downloadRunnable, callBack, callBackTag);
        }
    }

    public final synchronized void startDownloadBasic(DownloadKey key, String fileName, String fileId, String savePath,
                                                 boolean needAuth, String sourceTag, String sourceId, HttpDownloadTask
                                                         .DownloadCallBack callBack, Object callBackTag) {
        if (mTaskMap.get(key) != null) {
            // Task is already running. Skip it.
            return;
        } else {
            DownloadRunnable downloadRunnable = new DownloadRunnable(fileName, fileId, savePath, needAuth, sourceTag,
                    sourceId);
            submitTask(key, downloadRunnable, callBack, callBackTag);
        }
    }

    public final void submitTask(final DownloadKey key, DownloadRunnable downloadRunnable, final HttpDownloadTask.DownloadCallBack callBack, final Object callBackTag) {
        downloadRunnable.setCallBack(new HttpDownloadTask.DownloadCallBack() {
            @Override
            public void onStart() {
                // Each event is posted to EventManager first, with a numeric stage and an entity
                // built only for that event, and then forwarded to the caller's callback if one
                // was given.
                EventManager.postEvent(new FileTransferEvent.DownloadEvent(key, 1, null, callBackTag));
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current) {
                // This fresh entity carries only total and current; its file stays null and its
                // error status stays at the undefined-error default.
                DownloadDataEntity dataEntity = new DownloadDataEntity();
                dataEntity.setTotal(total);
                dataEntity.setCurrent(current);
                EventManager.postEvent(new FileTransferEvent.DownloadEvent(key, 3, dataEntity, callBackTag));
                if (callBack != null) {
                    callBack.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File file) {
                // Removing without cancelling lets the same key be started again. Failure does the
                // same, while an explicit cancel removes the key inside cancelTask itself.
                cancelTask(key, false);
                DownloadDataEntity dataEntity = new DownloadDataEntity();
                dataEntity.setFile(file);
                EventManager.postEvent(new FileTransferEvent.DownloadEvent(key, 4, dataEntity, callBackTag));
                if (callBack != null) {
                    callBack.onSuccess(file);
                }
            }

            @Override
            public void onCancelled() {
                EventManager.postEvent(new FileTransferEvent.DownloadEvent(key, 2, null, callBackTag));
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                cancelTask(key, false);
                DownloadDataEntity dataEntity = new DownloadDataEntity();
                dataEntity.setErrorStatus(statusCode);
                EventManager.postEvent(new FileTransferEvent.DownloadEvent(key, 5, dataEntity, callBackTag));
                if (callBack != null) {
                    callBack.onFailure(statusCode);
                }
            }
        });

        ThreadPoolManager.execute(downloadRunnable);
        // Registering the runnable lets queryDownloadDataEntity and cancelTask find it by key
        // until success, failure or cancel removes it.
        mTaskMap.put(key, downloadRunnable);
    }

    public final synchronized void startDownloadWithLength(DownloadKey key, String downloadUrl,
                                                      String fileName, String sign, boolean secure, String sourceTag, String sourceId, long index,
                                                      String localPath, HttpDownloadTask.DownloadCallBack
                                                              callBack, Object callBackTag) {

        // Task is already running. Skip it.
        if (mTaskMap.get(key) != null) {
            return;
        }

        // This variant passes a download URL, signature, secure flag and start offset, so
        // DownloadRunnable takes its URL branch when the URL is not empty.
        DownloadRunnable downloadRunnable = new DownloadRunnable(downloadUrl, fileName, sign, secure, sourceTag,
                sourceId, index, localPath);
        submitTask(key, downloadRunnable, callBack, callBackTag);
    }

    public static final void start(DownloadKey key, String downloadUrl, String fileName, String sign,
                                   boolean secure,String sourceTag, String sourceId, long index, String localPath, HttpDownloadTask
                                           .DownloadCallBack callBack, Object callBackTag) {
        getInstance().startDownloadWithLength(key, downloadUrl, fileName, sign, secure,sourceTag, sourceId, index, localPath,
                callBack, callBackTag);
    }
}
