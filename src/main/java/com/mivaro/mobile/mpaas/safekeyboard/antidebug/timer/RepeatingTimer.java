/*
 * Runs a task on its own HandlerThread once at start and then repeatedly, waiting intervalMs after
 * each run finishes. start creates the thread and handler that fire, pause and release work on;
 * pause and release clear pending callbacks, and the paused flag ends the self-rescheduling chain.
 */
package com.mivaro.mobile.mpaas.safekeyboard.antidebug.timer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 可重复计数Timer
 */

public class RepeatingTimer {
    public Handler handler;
    public HandlerThread thread;
    public Runnable task;
    public long intervalMs;
    public boolean paused;

    public RepeatingTimer(Runnable task, long intervalMs) {
        this.intervalMs = intervalMs;
        this.task = task;
    }

    public void fire() {
        paused = false;
        handler.removeCallbacksAndMessages(null);
        handler.post(task);
        scheduleNext();
    }

    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each posted runnable reposts itself after running the task, so the delay counts from the end
     * of one run; once paused is set, no further run is queued.
     */
    public final void scheduleNext() {
        if (!paused) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    scheduleNext();
                }
            }, intervalMs);
        }

    }

    public void release() {
        if (thread != null) {
            thread.quit();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void start() {
        // Quits any earlier thread first, so repeated start calls leave one thread running.
        release();
        thread = new HandlerThread(String.valueOf(hashCode()));
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(task);
        scheduleNext();
    }
}
