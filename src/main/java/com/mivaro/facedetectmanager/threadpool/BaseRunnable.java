/*
 * Base task that carries two flags, each guarded by its own lock: canceled is set only by cancel,
 * while existing is cleared by cancel or after the run called from start returns. The executor
 * wrapper checks isCanceled before calling start, and subclasses can react to cancellation through
 * the onCancel hook.
 */
package com.mivaro.facedetectmanager.threadpool;

/**
 * 包含基本状态的数据类
 *
 */

public abstract class BaseRunnable implements Runnable {

    public final Object cancelLock = new Object();

    public final Object existLock = new Object();

    public boolean canceled = false;

    public boolean existing = true;

    /**
     * 取消当前Runnable
     */
    public void cancel() {
        synchronized (cancelLock) {
            canceled = true;
        }
        synchronized (existLock) {
            existing = false;
        }
        onCancel();
    }

    public void onCancel() {

    }

    /**
     * 是否已取消
     *
     * @return
     */
    public boolean isCanceled() {
        synchronized (cancelLock) {
            return canceled;
        }

    }

    /**
     * 是否存在
     *
     * @return
     */
    public boolean isExisting() {
        synchronized (existLock) {
            return existing;
        }
    }

    /**
     * 开始Runnable任务
     */
    public void start() {
        run();
        synchronized (existLock) {
            existing = false;
        }
    }


}
