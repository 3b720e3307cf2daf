/*
 * Its cancel only delegates upward. Because it is neither a business nor a transfer task,
 * ThreadPoolManager finds no pool for it and only logs.
 */
package com.mivaro.logic.threadpool;

/**
 * 可取消任务
 * ============================================================================
 * 
 *
 */
public abstract class CancelableRunnable extends BaseRunnable {
    public CancelableRunnable() {
        super();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
