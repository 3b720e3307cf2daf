/*
 * Deletes a list of emoji by request id for a user over HTTP. Not being logged in, a null response
 * and a nonzero code all send 738; success sends 737 with the response entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteEmojiEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class DeleteEmojiRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserId;
    private ArrayList<String> mRequestIds;

    public DeleteEmojiRunnable(Handler handler, String userId, ArrayList<String> requestIds) {
        mHandler = handler;
        mUserId = userId;
        mRequestIds = requestIds;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(738);
            return;
        }
        // The list is the same reference the caller passed in, so changing it while the request
        // runs would change what is sent.
        DeleteEmojiEntity entity = HttpExecutorManager.deleteEmoji(mUserId, mRequestIds);
        if (entity == null) {
            mHandler.sendEmptyMessage(738);
        } else {
            if (entity.getCode() == 0) {
                Message message = mHandler.obtainMessage();
                message.what = 737;
                message.obj = entity;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(738);
            }

        }
    }

}
