package okhttp3;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * Cronet请求的同步/异步调度
 */
public final class CronetDispatcher {

    /**
     * At most 64 async calls run at once and at most 5 per host. Sync calls are not counted
     * against either limit.
     */
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    private Runnable idleCallback;

    /**
     * Executes calls. Created lazily.
     */
    private ExecutorService executor;

    /**
     * Ready async calls in the order they'll be run.
     */
    public final Deque<CronetCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /**
     * Running asynchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<CronetCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /**
     * Running synchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<CronetCall> runningSyncCalls = new ArrayDeque<>();

    private synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public final synchronized ExecutorService executorService() {

        // There are no core threads and the thread count is unbounded. The SynchronousQueue hands
        // each call straight to a thread, so concurrency is limited only by maxRequests and
        // maxRequestsPerHost.
        if (executor == null) {
            /*** 不保存队列的线程池,闲置的线程过60s清理 */
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("MAA Dispatcher", false));
        }
        return executor;
    }

    /**
     * Promotes eligible calls from {@link #readyAsyncCalls} to {@link #runningAsyncCalls} and runs
     * them on the executor service. Must not be called with synchronization.
     *
     * @return true if the dispatcher is currently running calls.
     */
    public final boolean promoteAndExecute() {

        assert (!Thread.holdsLock(this));

        List<CronetCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<CronetCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {

                CronetCall.AsyncCall asyncCall = i.next();

                // Hitting the global cap ends the scan. A full host only skips that call, so later
                // calls for other hosts can still start while the skipped ones keep their queue
                // order.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                if (runningCallsForHost(asyncCall) >= maxRequestsPerHost)
                    continue; // Host max capacity.

                i.remove();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            // Counts sync calls as well, so the dispatcher is not idle while a sync call is
            // running.
            isRunning = runningCallsCount() > 0;
        }

        // Calls are started after the lock is released, because promoteAndExecute must not run
        // under this lock.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            CronetCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(executorService());
        }

        return isRunning;
    }

    public final synchronized void addSyncCall(CronetCall call) {
        runningSyncCalls.add(call);
    }

    /**
     * Signals completion of an async call.
     */
    public final void finishAsyncCall(CronetCall.AsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    public final void finishSyncCall(CronetCall call) {
        finish(runningSyncCalls, call);
    }

    private <T> void finish(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // Finishing a call that is not in the deque, for example finishing it twice, throws
            // AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        // The freed slot lets waiting ready calls be promoted. The idle callback runs only when no
        // sync or async call remains.
        boolean isRunning = promoteAndExecute();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * Returns the number of running calls that share a host with {@code call}.
     */
    private int runningCallsForHost(CronetCall.AsyncCall call) {
        int result = 0;
        for (CronetCall.AsyncCall c : runningAsyncCalls) {
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }
}
