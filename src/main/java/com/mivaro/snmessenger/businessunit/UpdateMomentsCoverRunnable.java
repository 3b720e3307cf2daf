/*
 * Uploads a local image file, then registers the returned URL as the moments cover on the server.
 * It extends TransferRunnable and checks isCanceled after the server call, so a cancelled task
 * sends nothing. Message 268 carries the final URL, while 269 covers offline, an empty upload
 * result and a failed or null server response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.UpdateMomentsCoverEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.TransferRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 更新朋友圈背景图片
 */
public class UpdateMomentsCoverRunnable extends TransferRunnable {
    private Handler mHandler;
    private String mCoverPath;

    private static final String TAG = UpdateMomentsCoverRunnable.class.getSimpleName();

    public UpdateMomentsCoverRunnable(final Handler handler, final String coverPath) {
        mHandler = handler;
        mCoverPath = coverPath;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(269);
            return;
        }
        // A null or empty URL from the upload stops the task with 269 before any server call.
        String url = UploadManager.startSync(mCoverPath, "permanent", null, null, null, true);
        if (TextUtils.isEmpty(url)) {
            mHandler.sendEmptyMessage(269);
            return;
        } else {
            // Collapses a doubled extension, e.g. a.jpg.jpg becomes a.jpg; replace acts on every
            // occurrence, but it runs only when the URL ends that way.
            if (url.endsWith(".jpg.jpg"))
                url = url.replace(".jpg.jpg", ".jpg");
            LogX.d(TAG, url);
            UpdateMomentsCoverEntity updateMomentsCoverEntity = HttpExecutorManager.updateMomentsCover(url);
            // Cancellation is checked only here, after both network steps, so a cancelled task
            // skips the message although the cover request was already sent.
            if (isCanceled()) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            // The URL put in obj is the one after the extension fix, which is also the one sent to
            // the server.
            if (updateMomentsCoverEntity != null && updateMomentsCoverEntity.getCode() == 0) {
                msg.what = 268;
                msg.obj = url;
            } else {
                msg.what = 269;
            }
            mHandler.sendMessage(msg);
        }
    }
}
