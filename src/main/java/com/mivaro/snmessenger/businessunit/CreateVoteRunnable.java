/*
 * Creates a vote over HTTP on a worker thread and reports the outcome to the given Handler by
 * message code. Not being logged in, a null response or a nonzero code all send 197. A status code
 * of 999 sends 674. On success the server's vote id is copied into the caller's VoteEntity, which
 * is sent as obj with code 196.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreateVoteEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CreateVoteRunnable extends BusinessRunnable {

    private VoteEntity mVoteEntity;
    private Handler mHandler;

    public CreateVoteRunnable(Handler handler, VoteEntity voteEntity) {
        mHandler = handler;
        mVoteEntity = voteEntity;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(197);
            return;
        }
        CreateVoteEntity entity = HttpExecutorManager.createVote(mVoteEntity);
        // Checked before the code test, so a 999 status yields 674 even when getCode() is 0.
        if (entity != null&&entity.getStatusCode()==999) {
            mHandler.sendEmptyMessage(674);
            return;
        }
        if (entity != null && entity.getCode() == 0) {
            String id = entity.getVoteId();
            mVoteEntity.setVoteId(id);
            Message message = mHandler.obtainMessage();
            message.what = 196;
            message.obj = mVoteEntity;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(197);
        }
    }
}
