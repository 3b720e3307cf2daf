/*
 * Calls RecentAppManager.getAndUpdate and passes the returned list to the caller's Handler as
 * message 695, with no login check and no failure message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/**
 * 获取并更新最近使用的应用
 */
public class GetAndUpdateRecentAppRunnable extends BusinessRunnable {
    private Handler mHandler;
    public GetAndUpdateRecentAppRunnable(final Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        ArrayList<WorkbenchAppBean> workbenchAppBeans = RecentAppManager.getAndUpdate();
        // A new Message is built here instead of using obtainMessage, and sendMessage attaches it
        // to mHandler.
        Message msg = new Message();
        msg.obj = workbenchAppBeans;
        msg.what = 695;
        mHandler.sendMessage(msg);
    }
}
