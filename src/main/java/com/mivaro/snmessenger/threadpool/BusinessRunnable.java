/*
 * Marks tasks that ThreadPoolManager sends to its shared business pool; may carry a Handler for
 * subclasses.
 */
package com.mivaro.snmessenger.threadpool;

import android.os.Handler;

public abstract class BusinessRunnable extends BaseRunnable {

    protected Handler mHandler = null;

    public BusinessRunnable(Handler handler) {
        mHandler = handler;
    }

    public BusinessRunnable() {
    }
}
