/*
 * Marks a task as transfer work, so ThreadPoolManager routes it to the transfer pool; all behavior
 * is inherited.
 */
package com.mivaro.logic.threadpool;

/**
 * 数据传输任务
 * ============================================================================
 * 
 *
 */
public abstract class TransferRunnable extends BaseRunnable {
    public TransferRunnable() {
        super();
    }
}
