/*
 * Marks a task as business work, so ThreadPoolManager routes it to the business pool; all behavior
 * is inherited.
 */
package com.mivaro.logic.threadpool;

/**
 * 业务逻辑任务
 * ============================================================================
 * 
 *
 */
public abstract class BusinessRunnable extends BaseRunnable {
    public BusinessRunnable() {
        super();
    }
}
