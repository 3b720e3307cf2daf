/*
 * Asks the server for the download URL of a cloud object and reports the outcome to the caller's
 * Handler. Success sends 273 with the URL as obj. Each path sends one message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudGetDownloadUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取云端文件下载链接
 */
public class CloudGetDownloadUrlRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mObjectId;
    private String mSessionId;
    private long mSeq;

    public CloudGetDownloadUrlRunnable(Handler handler, String objectId, String sessionId, long seq) {
        mHandler = handler;
        mObjectId = objectId;
        mSessionId = sessionId;
        mSeq = seq;
    }

    @Override
    public void run() {
        // Without a login no request is made, and the caller gets the same 274 that a failed
        // request produces.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(274);
            return;
        }

        CloudGetDownloadUrlEntity entity = HttpExecutorManager.cloudGetDownloadUrl(mObjectId,
                mSessionId, mSeq);
        // Status 999 is tested before the result code, so it gets its own empty 674 message
        // whatever getCode returns.
        if (entity != null && entity.getStatusCode() == 999) {
            // 权限失效
            mHandler.sendEmptyMessage(674);
            return;
        }

        Message msg = new Message();
        // 错误？没网？
        if (entity == null) {
            msg.what = 274;
        } else {
            // Only code 0 counts as success. Any other code, like a null entity, becomes 274.
            if (entity.getCode() == 0) {
                msg.what = 273;
                msg.obj = entity.getUrl();
            } else {
                msg.what = 274;
            }
        }
        mHandler.sendMessage(msg);
    }
}
