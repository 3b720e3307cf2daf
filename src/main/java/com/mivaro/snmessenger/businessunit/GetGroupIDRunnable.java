/*
 * Syncs the roster groups when logged in, then sends message 111 to the Handler in either case.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.ContactSynchronization;

/**
 * 
 * 获取分组
 * 
 */
public class GetGroupIDRunnable extends BusinessRunnable {

    // 根Handler
    private Handler mHandler;

    public GetGroupIDRunnable(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            ContactSynchronization.syncRosterGroups();
        }
        // Sent after syncRosterGroups returns, or at once when not logged in, so 111 alone does
        // not show that a sync happened.
        mHandler.sendEmptyMessage(111);
    }
}
