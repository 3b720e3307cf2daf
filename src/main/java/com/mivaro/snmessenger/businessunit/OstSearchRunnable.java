/*
 * Runs a user search for a key on a worker thread, always asking for the first page of up to 20
 * results, and hands the result entity to the Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class OstSearchRunnable extends BusinessRunnable {
    private static final String TAG = OstSearchRunnable.class.getSimpleName();
    /**
     * Static and not final, so changing it affects every later search in the process.
     */
    private static int PAGE_SIZE = 20;
    private Handler mHandler;
    
    private String mKey;
    public OstSearchRunnable(Handler handler,String key) {
        mHandler = handler;
        mKey = key;
    }

    @Override
    public void run() {
        SearchUserEntity entity = HttpExecutorManager.searchUser(mKey, 1, PAGE_SIZE, true);
        // what is never set and stays 0, and obj may be null, so the receiver must check the
        // entity before using it.
        Message message = mHandler.obtainMessage();
        message.obj = entity;
        message.sendToTarget();
    }

}
