package com.prirara.utils;

/**
 * A one-shot signal between threads: waitX() blocks until notifyX() has been called, and a
 * notifyX() that comes first is not lost. Each wait consumes the signal.
 */
public class Condition {
    private boolean signalled = false;

    public synchronized void waitX() {
        while (!signalled) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        signalled = false;
    }

    /**
     * Waits at most timeoutMs; returns true when the signal came.
     */
    public synchronized boolean waitX(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!signalled) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        signalled = false;
        return true;
    }

    public synchronized void notifyX() {
        signalled = true;
        notifyAll();
    }
}
