/*
 * Base task that carries two flags, canceled and existing, each guarded by its own lock. cancel
 * marks the task canceled and no longer existing, then calls the onCancel hook. start runs the
 * task synchronously on the calling thread and clears existing afterward. Subclasses supply run
 * and may override onCancel.
 */
package com.mivaro.logic.threadpool;

/**
 * 任务基类
 * ============================================================================
 *
 *
 */
public abstract class BaseRunnable implements Runnable {
    /**
     * 取消
     */
    private final Object mCancelLock = new Object();

    /**
     * 存在
     */
    private final Object mExistingLock = new Object();

    /**
     * 任务是否取消
     */
    private boolean mIsCanceled = false;

    /**
     * 任务是否存在
     */
    private boolean mExisting = true;

    public BaseRunnable() {
    }

    /**
     * 取消任务
     * 修改任务状态
     */
    public void cancel() {
        // The two flags use separate locks, so a reader can briefly see canceled set while
        // existing is still true.
        synchronized (mCancelLock) {
            mIsCanceled = true;
        }

        synchronized (mExistingLock) {
            mExisting = false;
        }

        // Called on the thread that calls cancel, after both flags are set and outside both locks.
        onCancel();
    }

    /**
     * 取消逻辑
     * 任务取消后需要做的操作
     */
    public void onCancel() {

    }

    /**
     * 任务是否取消
     *
     * @return 任务是否取消
     */
    public boolean isCanceled() {
        synchronized (mCancelLock) {
            return mIsCanceled;
        }
    }

    /**
     * 任务是否存在
     *
     * @return 任务是否存在
     */
    public boolean isExisting() {
        synchronized (mExistingLock) {
            return mExisting;
        }
    }

    /**
     * 启动
     */
    public void start() {
        // Runs on the caller's thread; existing is cleared only after run returns normally.
        run();
        synchronized (mExistingLock) {
            mExisting = false;
        }
    }
}
