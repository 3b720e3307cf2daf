/*
 * Marks a task for the business pool; it may carry a Handler, which the no-argument constructor
 * leaves null.
 */
package com.mivaro.facedetectmanager.threadpool;

import android.os.Handler;

/**
 * 此类将待执行的Runnable包装为表示业务处理的Runnable
 */
public abstract class BusinessRunnable extends BaseRunnable {

    public Handler handler;

    public BusinessRunnable() {
    }

    public BusinessRunnable(Handler handler) {
        this.handler = handler;
    }
}
