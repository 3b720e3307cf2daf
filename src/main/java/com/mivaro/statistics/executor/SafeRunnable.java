/*
 * Base class for pool tasks: run calls the subclass's doWork and turns any Throwable into a logged
 * and reported crash-style text, so the worker thread keeps running. The optional name labels the
 * task in the pool's duplicate warning, and onError is the hook the pool's rejection handler
 * calls.
 */
package com.mivaro.statistics.executor;

import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.utils.DefaultValues;

/**
 * 该类用来代表可运行的任务，运行时任何的异常都不会导致进程CRASH
 */
public abstract class SafeRunnable implements Runnable {
    /**
     * This may stay null, in which case the pool's duplicate warning prints the hashCode instead.
     */
    public String name;

    public SafeRunnable() {

    }

    /**
     * 用于传入任务标识，方便打SN日志
     *
     * @param taskName 任务标识
     */
    public SafeRunnable(String taskName) {
        name = taskName;
    }

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable throwable) {
            StringBuilder strBuffer = new StringBuilder(128);
            strBuffer.append("\r\n");
            strBuffer.append("FATAL EXCEPTION:").append(Thread.currentThread().getName()).append("\r\n");
            strBuffer.append("Process: ").append(DefaultValues.app.processName).append(", PID: ").append(DefaultValues.app.pid).append("\r\n");
            strBuffer.append(CloudyLogger.stackTraceToString(throwable));
            CloudyLogger.logAndReport("SNRunnable", strBuffer.toString());
        }
    }

    /**
     * 执行相关业务
     */
    public abstract void doWork();

    /**
     * 任务被线程池拒绝时调用，可重写
     */
    public void onError() {

    }
}
