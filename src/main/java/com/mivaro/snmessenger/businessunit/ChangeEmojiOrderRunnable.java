/*
 * Sends a user's new emoji order, given as a list of ids, to the server and reports through the
 * Handler. Code 0 sends message 739 with the whole response entity as obj. Not logged in, a null
 * response and any other code all send an empty 740, so the handler cannot tell these failures
 * apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ChangeEmojiOrderEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 *   修改表情排序
 */
public class ChangeEmojiOrderRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mUserId;
    /**
     * Passed to the request as given; this class neither copies nor checks it.
     */
    private ArrayList<String> mRequestIds;

    public ChangeEmojiOrderRunnable(Handler mHandler, String mUserId, ArrayList<String> mRequestIds) {
        this.mHandler = mHandler;
        this.mUserId = mUserId;
        this.mRequestIds = mRequestIds;
    }

    @Override
    public void run() {
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if(!hasLogin){
            mHandler.sendEmptyMessage(740);
            return;
        }
        ChangeEmojiOrderEntity  bean= HttpExecutorManager.changeEmojiOrder(mUserId, mRequestIds);
        if(bean != null){
            if(bean.getCode() == 0){
                Message msg = mHandler.obtainMessage();
                msg.what = 739;
                msg.obj = bean;
                mHandler.sendMessage(msg);
            }else{
                mHandler.sendEmptyMessage(740);
            }
        }else{
            mHandler.sendEmptyMessage(740);
        }
    }
}
