/*
 * Runs one upload on a worker thread and reports its progress and outcome on the main thread. run
 * checks for cancellation and login, then picks by mode: a plain or upload-only FileUploadTask, or
 * a calendar attachment upload through HttpExecutorManager. Every report goes through a
 * CallbackWrapper that records progress in the shared entity, drops reports once the task is
 * cancelled, and posts a message to the main-thread handler, which calls the current callback.
 * setCallback replaces both callback and wrapper, and UploadManager calls it before handing the
 * task to the pool.
 */
package com.mivaro.logic.manager.transfer.uploader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.UploadCalendarAttachmentEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.BaseHttpTask.UploadCallBack;
import com.mivaro.logic.threadpool.TransferRunnable;

/**
 * 上传任务
 */
public class UploadTask extends TransferRunnable {
    // 将回调切换到主线程执行
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread and calls the current callback field, if set, not the wrapper's
        // delegate. Codes: 1 start, 2 loading with long[]{total, current}, 3 cancelled, 4 failure
        // with String obj, 5 success with the id in the Bundle and the result in obj. Other codes
        // are ignored.
        @Override
        public void handleMessage(Message msg) {
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    callback.onStart();
                    break;

                case 2:
                    long[] sizes = (long[]) msg.obj;
                    callback.onLoading(sizes[0], sizes[1]);
                    break;

                case 3:
                    callback.onCancelled();
                    break;

                case 4:
                    callback.onFailure((String) msg.obj);
                    break;

                case 5:
                    Bundle data = msg.getData();
                    String remote = data.getString("KEY_ACHIEVED_ID");
                    callback.onSuccess(remote, msg.obj);
                    break;
            }
        }
    };

    public static final String TAG = UploadTask.class.getSimpleName();

    /**
     * Mode values checked in run; 0, the default, is the plain file upload.
     */
    static final int TYPE_ATTACHMENT = 1;
    static final int TYPE_WD_UPLOAD_ONLY = 2;

    public String authToken;

    /**
     * Owned by this task and updated by the wrapper; UploadManager.findEntity hands it out for
     * progress lookups.
     */
    public UploadDataEntity entity;
    public UploadCallBack callback;
    /**
     * Given to the upload code instead of callback; null after the two-argument constructor until
     * setCallback runs.
     */
    public UploadCallBack wrappedCallback;

    public boolean eventEnabled = false;
    public String bucket;
    public String objectKey;
    public int mode = 0;
    public String filePath;

    public boolean resumable = true;

    /**
     * Created inside run only for modes 0 and 2, so cancel finds it null before that point or in
     * attachment mode.
     */
    public FileUploadTask uploadTask;

    public UploadTask(String filePath, String bucket, String objectKey, String authToken,
            UploadCallBack callback, boolean eventEnabled) {
        this(filePath, bucket, objectKey, authToken, callback, eventEnabled, true);
    }

    public UploadTask(String filePath, String bucket, String objectKey, String authToken,
            boolean eventEnabled, boolean resumable) {
        this(filePath, bucket, objectKey, authToken, null, eventEnabled, resumable);
    }

    /**
     * A null callback still gets a wrapper here, so the upload code always has something to call;
     * the handler then ignores every message while callback is null.
     */
    public UploadTask(String filePath, String bucket, String objectKey, String authToken,
            UploadCallBack callback, boolean eventEnabled, boolean resumable) {
        this.filePath = filePath;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.authToken = authToken;
        entity = new UploadDataEntity();
        this.callback = callback;
        wrappedCallback = new CallbackWrapper(callback, entity);
        this.eventEnabled = eventEnabled;
        this.resumable = resumable;
    }

    public UploadTask(String filePath, int mode) {
        this.filePath = filePath;
        entity = new UploadDataEntity();
        this.mode = mode;
    }

    public UploadTask(int mode, String filePath, String bucket, String objectKey, String authToken,
            UploadCallBack callback) {
        this(filePath, bucket, objectKey, authToken, callback, false, true);
        this.mode = mode;
    }

    public UploadDataEntity getEntity() {
        return entity;
    }

    public void setCallback(UploadCallBack callback) {
        this.callback = callback;
        // The wrapper is rebuilt around the same entity, so progress already recorded is kept.
        wrappedCallback = new CallbackWrapper<>(callback, entity);
    }

    @Override
    public void cancel() {
        // super.cancel comes first so isCanceled is true before anything else, making the wrapper
        // drop any later start, loading, success or failure report.
        super.cancel();
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        // onCancelled is not gated by isCanceled, so the cancellation itself still reaches the
        // main thread as code 3.
        wrappedCallback.onCancelled();
    }

    @Override
    public void run() {
        // A task cancelled before a pool thread picks it up ends here without any callback.
        if (isCanceled()) {
            return;
        }
        if (!ProtocolEngine.getInstance().isAuthenticated()) {
            // Sent through the wrapper, so the caller gets onFailure on the main thread and the
            // manager's wrapper removes the entry.
            wrappedCallback.onFailure("you must login.");
            return;
        }
        // Any other mode value does nothing and reports no outcome.
        switch (mode) {
            case 0:
                uploadTask = new FileUploadTask(filePath, bucket, objectKey, authToken, wrappedCallback, eventEnabled,
                        resumable);
                uploadTask.upload();
                break;
            case 1:
                uploadAttachment(filePath, wrappedCallback);
                break;
            case 2:
                uploadTask = new FileUploadTask(filePath, bucket, objectKey, authToken,
                        wrappedCallback, eventEnabled, resumable, true);
                uploadTask.upload();
                break;
        }

    }

    public final void uploadAttachment(String filePath, UploadCallBack callback) {
        callback.onStart();
        // This local entity is the HTTP response, not the progress field, and the callback is also
        // passed into the request call. A null response and a non-zero result code both end in
        // onFailure.
        UploadCalendarAttachmentEntity entity =
                HttpExecutorManager.uploadCalendarAttachment(filePath, callback);
        if (entity == null) {
            callback.onFailure("Get upload file url failed.");
        } else {
            if (entity.getResultCode() == 0) {
                // The attachment id becomes the remote id string, and the result is null.
                callback.onSuccess(String.valueOf(entity.getAttachmentId()), null);
            } else {
                callback.onFailure("SdossCallback failed.");
            }
        }
    }

    /**
     * An inner class, so it can reach this task's handler and cancellation flag.
     */
    public class CallbackWrapper<T> extends UploadCallBack<T> {
        public UploadCallBack delegate;
        public UploadDataEntity entity;

        public CallbackWrapper(UploadCallBack call, UploadDataEntity e) {
            delegate = call;
            entity = e;
        }

        @Override
        public void onCancelled() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onFailure(String err) {
            if (isCanceled()) {
                return;
            }
            Message msg = handler.obtainMessage(4);
            msg.obj = err;
            msg.sendToTarget();
        }

        @Override
        public void onLoading(long totalSize, long currentSize) {
            if (isCanceled()) {
                return;
            }
            // Example: onLoading(1000, 250) stores total 1000 and current 250 in the entity right
            // away on the reporting thread, and the handler later calls callback.onLoading(1000,
            // 250) on the main thread.
            entity.setTotal(totalSize);
            entity.setCurrent(currentSize);
            Message msg = handler.obtainMessage(2);
            msg.obj = new long[] {totalSize, currentSize};
            msg.sendToTarget();
        }

        @Override
        public void onStart() {
            if (isCanceled()) {
                return;
            }
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onSuccess(String remote, T result) {
            if (isCanceled()) {
                return;
            }
            Message msg = handler.obtainMessage(5);
            Bundle data = new Bundle();
            // This key string must match the one handleMessage reads, or the callback receives a
            // null remote id.
            data.putString("KEY_ACHIEVED_ID", remote);
            msg.setData(data);
            msg.obj = result;
            msg.sendToTarget();
        }

    }
}
