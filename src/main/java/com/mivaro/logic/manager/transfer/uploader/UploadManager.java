/*
 * Keeps one shared registry of running upload tasks, keyed by UploadKey, and starts, looks up and
 * cancels them. Each asynchronous start path checks that the path names an existing regular file,
 * ignores a key that is already registered, wraps the caller's callback so finished tasks drop out
 * of the map and, on the event paths, posts FileTransferEvent.UploadEvent updates, then hands the
 * task to ThreadPoolManager and records it. The map is guarded by the instance lock, while
 * creating and dropping the singleton use the class lock. startSync instead runs a FileUploadTask
 * on the caller's thread outside the registry.
 */
package com.mivaro.logic.manager.transfer.uploader;

import android.text.TextUtils;

import com.mivaro.imengine.http.task.BaseHttpTask.UploadCallBack;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理上传任务
 */
public class UploadManager {
    /**
     * Created lazily by getInstance and set back to null by cancelAll, so the first call after
     * cancelAll starts with an empty map.
     */
    public static UploadManager instance;
    /**
     * Entries are added when a task is launched and removed on success, failure or removeTask;
     * every access in this class is inside a synchronized instance method.
     */
    public HashMap<UploadKey, UploadTask> tasks;

    public UploadManager() {
        tasks = new HashMap<>();
    }

    private static UploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) {
                instance = new UploadManager();
            }
            return instance;
        }
    }

    public static final UploadDataEntity getUploadDataEntity(UploadKey key) {
        return getInstance().findEntity(key);
    }

    public static final void cancel(UploadKey key) {
        // Cancels through ThreadPoolManager and removes the entry; an unknown key does nothing.
        getInstance().removeTask(key, true);
    }

    public static final void cancelAll() {
        synchronized (UploadManager.class) {
            if (instance != null) {
                // Tasks are cancelled before the instance is dropped, so no running task is left
                // tracked by a manager no caller can reach.
                instance.cancelAllTasks();
                instance = null;
            }
        }
    }

    public static final void start(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback, Object tag) {
        // The task is built with its own event flag off; events for this path come from the
        // wrapper in startUpload.
        getInstance().startUpload(key, filePath, callback, tag, true,
                new UploadTask(filePath, domain, authorization, cosPath, false, true));
    }

    public static final void startWithoutEvent(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback) {
        getInstance().startUpload(key, filePath, callback, null, false,
                new UploadTask(filePath, domain, authorization, cosPath, false, true));
    }

    public static final String startSync(String filePath, String domain, String authorization,
            String cosPath, UploadCallBack callback, boolean respectLimit) {
        if (!isValidFile(filePath)) {
            // A bad path returns null without touching the callback, unlike the asynchronous
            // starts, which report a failure.
            return null;
        }
        FileUploadTask task =
                new FileUploadTask(filePath, domain, authorization, cosPath, callback, respectLimit);
        // Runs upload() on the calling thread and returns its result; the task never enters the
        // map, so cancel and getUploadDataEntity cannot reach it.
        return task.upload();
    }

    public static boolean isValidFile(String filePath) {
        // A null or empty path, a missing file and a directory all return false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            return false;
        }
        return true;
    }
    
    public static final void start(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback, Object tag, boolean resumable) {
        getInstance().startUpload(key, filePath, callback, tag, true,
                new UploadTask(filePath, domain, authorization, cosPath, false, resumable));
    }
    
    public static final void startWithoutEvent(String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback) {
        // A fresh UUID key is generated and not returned, so this upload cannot later be cancelled
        // or queried by key.
        getInstance().startUpload(UploadKey.generate(), filePath, callback, null, false,
                new UploadTask(filePath, domain, authorization, cosPath, false, true));
    }

    public final synchronized void startUpload(UploadKey key, String filePath, UploadCallBack callback,
            Object tag, boolean postEvents, UploadTask task) {
        // A bad path is reported to the callback only; no event is posted and nothing is
        // registered.
        if (!isValidFile(filePath)) {
            if (callback != null) {
                callback.onFailure("Upload file failed.");
            }
            return;
        }
        // A second start with a key already in the map is dropped silently: the new task never
        // runs and its callback never fires.
        if (tasks.containsKey(key)) {
            return;
        }
        // Must be set before execute, since the task reports only through the wrapper that
        // setCallback builds, and the two-argument constructor used for calendar attachments
        // leaves that wrapper unset.
        task.setCallback(new UploadCallBack() {
            @Override
            public void onCancelled() {
                // Event status codes here are 1 start, 2 cancelled, 3 loading, 4 success, 5
                // failure, which differ from the message codes inside UploadTask. Cancellation
                // leaves the map alone because removeTask has already removed the entry when it
                // cancels.
                if (postEvents) {
                    EventManager.postEvent(new FileTransferEvent.UploadEvent(key,
                            2, null, tag));
                }
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onFailure(String why) {
                // The entry is removed before events and the callback fire, so a listener that
                // restarts this key finds it free.
                removeTask(key, false);
                if (postEvents) {
                    UploadDataEntity entity = new UploadDataEntity();
                    entity.setFailMessage(why);
                    EventManager.postEvent(new FileTransferEvent.UploadEvent(key,
                            5, entity, tag));
                }
                if (callback != null) {
                    callback.onFailure(why);
                }
            }

            @Override
            public void onLoading(long totalSize, long currentSize) {
                if (postEvents) {
                    // A new entity per update carries only total and current; it is separate from
                    // the task's own entity that findEntity returns.
                    UploadDataEntity entity = new UploadDataEntity();
                    entity.setTotal(totalSize);
                    entity.setCurrent(currentSize);
                    EventManager.postEvent(new FileTransferEvent.UploadEvent(key,
                            3, entity, tag));
                }
                if (callback != null) {
                    callback.onLoading(totalSize, currentSize);
                }
            }

            @Override
            public void onStart() {
                if (postEvents) {
                    EventManager.postEvent(new FileTransferEvent.UploadEvent(key,
                            1, null, tag));
                }
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String remote, Object result) {
                removeTask(key, false);
                if (postEvents) {
                    UploadDataEntity entity = new UploadDataEntity();
                    entity.setAchievedId(remote);
                    EventManager.postEvent(new FileTransferEvent.UploadEvent(key,
                            4, entity, tag));
                }
                if (callback != null) {
                    callback.onSuccess(remote, result);
                }
            }
        });
        // Executing before put holds because both run under this lock, and removeTask, reached
        // from the task's outcome, needs the same lock, so removal cannot overtake registration.
        ThreadPoolManager.execute(task);
        tasks.put(key, task);
    }

    public static final void startEmojiUpload(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback) {
        getInstance().uploadEmoji(key, filePath, domain, authorization, cosPath, callback);
    }

    /**
     * Same registration rules as startUpload but posts no events; the callback goes into the
     * task's constructor instead of setCallback.
     */
    public final synchronized void uploadEmoji(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack<Object> callback) {
        if (!isValidFile(filePath)) {
            if (callback != null) {
                callback.onFailure("Upload file failed.");
            }
            return;
        }
        UploadTask task = tasks.get(key);
        if (task != null) {
            return;
        }
        UploadCallBack<Object> c = new UploadCallBack<Object>() {
            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onFailure(String why) {
                removeTask(key, false);
                if (callback != null) {
                    callback.onFailure(why);
                }
            }

            @Override
            public void onLoading(long totalSize, long currentSize) {
                if (callback != null) {
                    callback.onLoading(totalSize, currentSize);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String remote, Object result) {
                removeTask(key, false);
                if (callback != null) {
                    callback.onSuccess(remote, result);
                }
            }
        };
        // This constructor turns the task's event flag on and keeps resumable uploads.
        task = new UploadTask(filePath, domain, authorization, cosPath, c, true);
        ThreadPoolManager.execute(task);
        tasks.put(key, task);
    }

    public static final void startWdFileUpload(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback) {
        getInstance().uploadWdFile(key, filePath, domain, authorization, cosPath, callback);
    }

    /**
     * Like uploadEmoji, but the task is built in upload-only mode with events off, and success is
     * forwarded as two strings.
     */
    public final synchronized void uploadWdFile(UploadKey key, String filePath, String domain,
            String authorization, String cosPath, UploadCallBack callback) {
        if (!isValidFile(filePath)) {
            if (callback != null) {
                callback.onFailure("Upload file failed.");
            }
            return;
        }
        UploadTask task = tasks.get(key);
        if (task != null) {
            return;
        }
        UploadCallBack<String> c = new UploadCallBack<String>() {
            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onFailure(String why) {
                removeTask(key, false);
                if (callback != null) {
                    callback.onFailure(why);
                }
            }

            @Override
            public void onLoading(long totalSize, long currentSize) {
                if (callback != null) {
                    callback.onLoading(totalSize, currentSize);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String achieveId, String url) {
                removeTask(key, false);
                if (callback != null) {
                    callback.onSuccess(achieveId, url);
                }
            }
        };
        task = new UploadTask(UploadTask.TYPE_WD_UPLOAD_ONLY, filePath, domain, authorization,
                cosPath, c);
        ThreadPoolManager.execute(task);
        tasks.put(key, task);
    }

    /**
     * 日历上传附件
     */
    public static final void startUploadCalendarAttachment(UploadKey key, String filePath,
            UploadCallBack callback, Object tag) {
        getInstance().startUpload(key, filePath, callback, tag, true,
                new UploadTask(filePath, UploadTask.TYPE_ATTACHMENT));
    }

    /**
     * With cancelled false it only forgets the task, which is how the completion paths deregister;
     * with true it also asks ThreadPoolManager to cancel it.
     */
    public final synchronized void removeTask(UploadKey key, boolean cancelled) {
        UploadTask task = tasks.get(key);
        if (task != null) {
            if (cancelled) {
                ThreadPoolManager.cancel(task);
            }
            tasks.remove(key);
        }
    }

    public final synchronized UploadDataEntity findEntity(UploadKey key) {
        UploadTask task = tasks.get(key);
        // Returns the task's live entity, updated on each progress report before that report
        // reaches the main thread; null once the task has finished or if it was never registered.
        return task == null ? null : task.getEntity();
    }

    public final synchronized void cancelAllTasks() {
        for (Map.Entry<UploadKey, UploadTask> entry : tasks.entrySet()) {
            ThreadPoolManager.cancel(entry.getValue());
        }
        // Cleared after the loop rather than during it, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        tasks.clear();
    }
}
