/*
 * Keeps a process-wide snapshot of app heap and device memory in megabytes, refreshed on a timer.
 * The first getMemoryStats call collects a snapshot on the caller's thread and starts a Timer. Its
 * MemTimerTask then collects again every periodMs and swaps the new array in under this object's
 * lock. release stops the timer and clears the snapshot, so the next getMemoryStats starts over.
 * setContext must be called first for the device figures to be filled; otherwise they stay "0".
 */
package beldavia.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MemoryMonitor {
    private static final String TAG = "MemoryManager";
    /**
     * Created on the first getInstance call; the public constructor lets callers make other
     * instances as well.
     */
    public static MemoryMonitor instance = null;
    /**
     * Used as both the first delay and the repeat interval of the schedule, so the first refresh
     * comes 5000 ms after the synchronous collection.
     */
    public final int periodMs = 5000;
    public Timer timer = null;
    public MemTimerTask timerTask = null;
    public Context context = null;
    public String[] memoryStats = null;
    public boolean timerRunning = false;

    public MemoryMonitor() {
    }

    public static MemoryMonitor getInstance() {
        if (instance == null) {
            instance = new MemoryMonitor();
        }
        return instance;
    }

    public class MemTimerTask extends TimerTask {
        @Override
        public void run() {
            String[] stats = collectMemoryStats();
            synchronized (MemoryMonitor.this) {
                // A task that stopTimer cancelled may still be mid-run. Its result is dropped
                // unless it is still the current task, so a stale write cannot undo a finished
                // release.
                if (timerTask == this) {
                    memoryStats = stats;
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The array returned is the cached one itself, so a caller changing it changes what others see
     * until the next refresh.
     */
    public synchronized String[] getMemoryStats() {
        // Null means no snapshot yet, or released since. Collecting synchronously here means the
        // first caller never gets null.
        if (memoryStats == null) {
            memoryStats = collectMemoryStats();
            startTimer();
        }
        return memoryStats;
    }

    /**
     * Holds the same lock as the task's swap, so once this returns no running task can store stats
     * again.
     */
    public synchronized void release() {
        stopTimer();
        memoryStats = null;
    }

    public final void startTimer() {
        try {
            // Makes repeated calls no-ops while a schedule is live.
            if (timerRunning) {
                return;
            }
            Log.i(TAG, "startTimer  " + Thread.currentThread().getId());
            timerRunning = true;
            // Both are null after stopTimer, and a cancelled Timer or TimerTask cannot be
            // scheduled again, so fresh ones are built here.
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new MemTimerTask();
            }
            if (timer != null && timerTask != null) {
                timer.schedule(timerTask, periodMs, periodMs);
            }
        } catch (Exception e) {
            Log.e(TAG, "MemTimerTask--startTimer failure");
        }
    }

    public final void stopTimer() {
        try {
            if (!timerRunning) {
                return;
            }
            Log.i(TAG, "stopTimer");
            if (timer != null) {
                // Cancelling the Timer ends its thread; any task run already in progress still
                // finishes, which is why the task checks identity before storing.
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timerRunning = false;
        } catch (Exception e) {
            Log.e(TAG, "MemTimerTask--stopTimer failure");
        }
    }

    public final String[] collectMemoryStats() {
        Log.i(TAG, "线程id=" + Thread.currentThread().getId());
        // Index 0 holds the heap limit, 1 the heap the runtime has reserved so far, 2 the device
        // total and 3 the device available memory. All are whole megabytes, and "0" remains
        // wherever reading fails.
        String[] memInfo = {"0", "0", "0", "0"};
        String appTotal = "app total: ";
        String appUsed = "app used: ";
        String sysTotal = "sys total: ";
        String sysUsed = "sys used: ";
        String MB = "MB";
        String semicolon = "; ";
        try {
            // The two integer divisions truncate: for example, 268435456 bytes gives 256, while
            // 1048575 bytes gives 0.
            long appMax = Runtime.getRuntime().maxMemory() / 1024 / 1024;
            long appUsedMem = Runtime.getRuntime().totalMemory() / 1024 / 1024;
            memInfo[0] = String.valueOf(appMax);
            memInfo[1] = String.valueOf(appUsedMem);
            // The app figures are stored before this point, so a null context throws here and is
            // caught below; only indices 2 and 3 then stay "0".
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
                mActivityManager.getMemoryInfo(mMemoryInfo);
                long totalMem = mMemoryInfo.totalMem / 1024 / 1024;
                long availMem = mMemoryInfo.availMem / 1024 / 1024;
                memInfo[2] = String.valueOf(totalMem);
                memInfo[3] = String.valueOf(availMem);
            }
        } catch (Throwable e) {
            Log.e(TAG, "ex" + e);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(appTotal);
        sb.append(memInfo[0]);
        sb.append(MB);
        sb.append(semicolon);
        sb.append(appUsed);
        sb.append(memInfo[1]);
        sb.append(MB);
        sb.append(semicolon);
        sb.append(sysTotal);
        sb.append(memInfo[2]);
        sb.append(MB);
        sb.append(semicolon);
        sb.append(sysUsed);
        sb.append(memInfo[3]);
        sb.append(MB);

        Log.d(TAG, sb.toString());
        LogUtils.d(sb.toString());
        return memInfo;
    }
}
