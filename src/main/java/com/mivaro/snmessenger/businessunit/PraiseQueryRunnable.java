/*
 * Queries praise data for a list of ids over HTTP on a worker thread and reports back through the
 * caller's Handler. When the session is not logged in it sends 100 and stops. A null entity or a
 * nonzero code yields 1410, and code 0 yields 1409 carrying the whole entity.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.PraiseQueryEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 功能描述：查询点赞
 */
public class PraiseQueryRunnable extends BusinessRunnable {
    private Handler mHandler;
    /**
     * These ids are passed unchanged to the praise query, and the field holds the caller's list by
     * reference.
     */
    private ArrayList<String> mCidList;

    public PraiseQueryRunnable(final Handler handler, ArrayList<String> cidList) {
        this.mHandler = handler;
        this.mCidList = cidList;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        PraiseQueryEntity entity = HttpExecutorManager.praiseQuery(mCidList);
        if (entity == null) {
            mHandler.sendEmptyMessage(1410);
        } else {
            Message message = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                message.what = 1409;
                message.obj = entity;
            } else {
                message.what = 1410;
            }
            mHandler.sendMessage(message);
        }
    }
}
