/*
 * Runs a task's work in run() and its cleanup in release(). release() is called either after
 * start() finishes run(), or from cancel() when no run is in progress. mIsReleased, guarded by
 * mRunningLock, makes start() skip the task once it is released. Separate locks guard the cancel
 * flag and the existence flag.
 */
package com.mivaro.snmessenger.threadpool;

public abstract class BaseRunnable implements Runnable {

    private Object mCancelLock = new Object();
    private Object mExistingLock = new Object();
    private Object mRunningLock = new Object();

    private boolean mIsCanceled = false;
    private boolean mExisting = true;
    private boolean mIsRunning = false;
    private boolean mIsReleased = false;

    protected abstract void release();

    public boolean isCanceled() {
        boolean value;

        synchronized (mCancelLock) {
            value = mIsCanceled;
        }

        return value;
    }

    protected void cancel() {
        synchronized (mCancelLock) {
            mIsCanceled = true;
        }

        synchronized (mRunningLock) {
            // While run() is in progress, cancel leaves cleanup to start(), which calls release()
            // after run() returns.
            if (!mIsRunning && !mIsReleased) {
                mIsReleased = true;
                release();
            }
        }

        synchronized (mExistingLock) {
            mExisting = false;
        }
    }

    public void start() {

        synchronized (mRunningLock) {
            // A task already released by cancel() returns here, so run() does not start after
            // release.
            if (mIsReleased) {
                return;
            }
            mIsRunning = true;
        }

        this.run();

        synchronized (mRunningLock) {
            mIsRunning = false;
            mIsReleased = true;
        }

        release();

        // Cleared only after release(), so isExisting() stays true until cleanup has finished.
        synchronized (mExistingLock) {
            mExisting = false;
        }
    }

    public boolean isExisting() {
        boolean value;

        synchronized (mExistingLock) {
            value = mExisting;
        }

        return value;
    }

}
