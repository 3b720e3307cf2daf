/*
 * Updates the allow-search personal setting over HTTP with the given byte value and reports 353
 * when the server answers with code 0. A logged-out client, a null response or a non-zero code all
 * give 354. Exactly one message is sent per run.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.SetPersonalSettingsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 设置允许被搜索
 */
public class SetOpenSearchRunnable extends BusinessRunnable {
    private Handler mHandler;
    /**
     * Sent unchanged to setOpenSearch; no range check happens here.
     */
    private byte mOpenSearch;

    public SetOpenSearchRunnable(Handler handler, byte openSearch) {
        mHandler = handler;
        mOpenSearch = openSearch;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(354);
            return;
        }
        SetPersonalSettingsEntity entity = HttpExecutorManager.setOpenSearch(mOpenSearch);
        if (entity != null) {
            if (entity.getCode() == 0) {
                mHandler.sendEmptyMessage(353);
            } else {
                mHandler.sendEmptyMessage(354);
            }
        } else {
            mHandler.sendEmptyMessage(354);
        }

    }

}
