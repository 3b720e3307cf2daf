/*
 * Keeps the messaging connection alive from one background handler thread. An auto-login task
 * reruns every six seconds and attempts login only when shouldLogin allows it. A ping task runs
 * every three minutes and disconnects after two consecutive failed pings. Each request removes and
 * cancels the current task instance before posting a fresh one, so at most one chain of each kind
 * is scheduled. mLastDetectTime is refreshed by pings and by checkAndRequestAutoLogin, which uses
 * it to spot stalled pings and force a reconnect.
 */
package com.mivaro.snmessenger.daemon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.CancelableRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.LoginUtils;

public class Daemon {

    private static final String TAG = "Daemon";

    /**
     * 3 * 60 * 1000 = 180000 ms. Doubled in checkAndRequestAutoLogin, it gives a 360000 ms
     * staleness limit.
     */
    public static final long PING_SERVER_INTERVAL_MILLIS = 3 * 60 * 1000;
    /**
     * With 2, the first failure retries immediately and the second declares the connection dead.
     */
    private static final int MAX_PING_RETRY_COUNT = 2;

    private static Daemon sInstance;

    /**
     * Volatile because stop() and the posting helpers may run on different threads; null means the
     * worker has been stopped and every helper becomes a no-op.
     */
    private volatile HandlerThread mWorkerThread;
    private volatile Handler mWorker;
    /**
     * Starts at construction time so the staleness check in checkAndRequestAutoLogin does not fire
     * before the first ping.
     */
    private volatile long mLastDetectTime = SystemClock.elapsedRealtime();

    private AutoLoginRunnable mAutoLoginRunnable;
    private PingServerRunnable mPingServerRunnable;

    private static final long LOGIN_STATUS_CHECK_INTERVAL_MILLIS = 1000 * 6;

    /**
     * The thread starts here, but neither task is posted until start() calls startImpl().
     */
    private Daemon() {
        mWorkerThread = new HandlerThread(TAG);
        mWorkerThread.start();

        mWorker = new Handler(mWorkerThread.getLooper());

        mAutoLoginRunnable = new AutoLoginRunnable();
        mPingServerRunnable = new PingServerRunnable();
    }

    /**
     * After stop() has cleared sInstance, this builds a new instance with a new worker thread.
     */
    public static Daemon getInstance() {
        synchronized (Daemon.class) {
            if (sInstance == null) {
                sInstance = new Daemon();
            }
            return sInstance;
        }
    }

    public static void start() {
        getInstance().startImpl();
    }

    private void startImpl() {
        LogX.d(TAG, "startImpl()");
        requestAutoLogin();
        schedulePingServer();
    }

    public static void stop() {
        LogX.d(TAG, "stop()");
        synchronized (Daemon.class) {
            if (sInstance != null) {
                sInstance.stopWorkerThread();
                sInstance = null;
            }
        }
    }

    public void checkAndRequestAutoLogin() {
        checkAndRequestAutoLogin(0);
    }

    /**
     * Example: login is OK and the last detect was 400000 ms ago, which is more than 360000. The
     * session is shut down before login is requested again. A delay of zero or less takes the
     * undelayed path, which runs inline when called on the worker thread.
     */
    public void checkAndRequestAutoLogin(long delay) {

        boolean isAvailable = NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext());
        LogX.i(TAG, "checkAndRequestAutoLogin() ---- isAvailable=" + isAvailable);
        if (isAvailable) {
            if (SnApp.getApplication().isLoginOK()
                    && SystemClock.elapsedRealtime() - mLastDetectTime > 2 * PING_SERVER_INTERVAL_MILLIS) {
                SnApp.shutdown();
            }

            if (delay > 0) {
                requestAutoLogin(delay);
            } else {
                requestAutoLogin();
            }
            mLastDetectTime = SystemClock.elapsedRealtime();

        } else {
            SnApp.shutdown();
            NetworkUtil.postIMConnectionStatus(SnApp.getAppContext(), 2);
        }
    }

    private void requestAutoLogin() {
        LogX.d(TAG, "requestAutoLogin()");

        // removeCallbacks only drops a pending post. cancel() also stops an instance that is
        // already running from reposting itself. The replacement is a new object, so the old
        // cancel flag does not affect it.
        removeFromWorker(mAutoLoginRunnable);
        mAutoLoginRunnable.cancel();

        mAutoLoginRunnable = new AutoLoginRunnable();
        runOnWorkerThread(mAutoLoginRunnable);
    }

    private void schedulePingServer() {
        LogX.d(TAG, "scheduleServerPingService()");
        removeFromWorker(mPingServerRunnable);
        mPingServerRunnable.cancel();

        mPingServerRunnable = new PingServerRunnable();
        // The first ping happens one full interval after scheduling, not immediately.
        runOnWorkerThread(mPingServerRunnable, PING_SERVER_INTERVAL_MILLIS);
    }

    private void requestAutoLogin(long delayMillis) {
        LogX.d(TAG, "requestAutoLogin()");

        removeFromWorker(mAutoLoginRunnable);
        mAutoLoginRunnable.cancel();

        mAutoLoginRunnable = new AutoLoginRunnable();
        runOnWorkerThread(mAutoLoginRunnable, delayMillis);
    }

    /**
     * The checks run in order, so an expired passport aborts before the network is examined. Only
     * the no-network case posts status 2.
     */
    public static boolean shouldLogin() {
        if (ProtocolEngine.getInstance().passportExpired()) {
            LogX.d(TAG, "shouldLogin() ---- Abort auto login for no passport cookie.");
            return false;
        }

        if (SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "shouldLogin() ---- long connection is OK. ABORT");
            return false;
        }

        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            LogX.w(TAG, "shouldLogin() ---- There is NO network available. ABORT");
            NetworkUtil.postIMConnectionStatus(SnApp.getAppContext(), 2);
            return false;
        }

        if (SnApp.getApplication().isLoginInProcess()) {
            LogX.w(TAG, "shouldLogin() ---- Another login in process. ABORT");
            return false;
        }

        return true;
    }

    private void autoLogin() {
        LogX.d(TAG, "autoLogin()");

        if (!shouldLogin()) {
            return;
        }

        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            SnApp.shutdown();
            NetworkUtil.postIMConnectionStatus(SnApp.getAppContext(), 2);
            return;
        }

        // Login is skipped while the dialog is shown; the runnable retries after
        // LOGIN_STATUS_CHECK_INTERVAL_MILLIS.
        if (SnApp.getApplication().isGlobalDialogDisplayed()) {
            LogX.d(TAG, "autoLogin() ---- Abort auto login for global dialog is displayed.");
        } else {
            SnApp.getApplication().rebindProtocolEngine();
        }
    }

    private void pingServer() {
        LogX.d(TAG, "pingServer()");

        // The timestamp is updated even when not logged in, so a running ping chain always keeps
        // the staleness check quiet.
        mLastDetectTime = SystemClock.elapsedRealtime();

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        int count = 0;
        try {
            // Trace: the first ping fails, count becomes 1 and the loop retries. The second ping
            // fails, count becomes 2. The connection is disconnected unless it is no longer
            // authenticated.
            while (true) {
                ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
                if (connection.pingServer()) {
                    return;
                }

                ++count;
                LogX.w(TAG, "pingServer() ---- Ping server fail. failureCount=" + count);

                if (count < MAX_PING_RETRY_COUNT) {
                    continue;
                }

                // An unauthenticated connection is left untouched here, and no status is posted.
                if (!connection.isAuthenticated()) {
                    LogX.w(TAG, "pingServer() ---- This connection has been cancelled!");
                    return;
                }

                if (count >= MAX_PING_RETRY_COUNT) {
                    // Connection dead: drop it so a new one can be established.
                    LogX.w(TAG, "pingServer() ---- Connection dead!");
                    connection.disconnect();

                    // The sync thread is stopped and status 4 is posted only after the disconnect.
                    LoginUtils.stopSyncThread();
                    NetworkUtil.postIMConnectionStatus(SnApp.getAppContext(), 4);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends this round only; PingServerRunnable still reschedules itself.
            LogX.w(TAG, "pingServer() ---- " + e.toString());
        }
    }

    private void stopWorkerThread() {
        if (mWorkerThread == null) {
            LogX.w(TAG, "stopWorkerThread() ---- WorkerThread has been stopped.");
            return;
        }

        // Quitting discards messages still queued, so pending login and ping posts never run.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
        mWorkerThread = null;
    }

    private void runOnWorkerThread(Runnable runnable) {

        if (mWorkerThread == null) {
            LogX.d(TAG, "runOnWorkerThread() ---- WorkerThread has been stopped.");
            return;
        }

        // Running inline on the worker thread avoids a queue round-trip; the task still executes
        // on that thread.
        if (mWorkerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else {
            mWorker.post(runnable);
        }
    }

    private void runOnWorkerThread(Runnable runnable, long delayMillis) {
        if (mWorkerThread == null) {
            LogX.d(TAG, "runOnWorkerThread() ---- WorkerThread has been stopped.");
            return;
        }
        // Unlike the undelayed overload, delayed posts always go through the queue, even from the
        // worker thread.
        mWorker.postDelayed(runnable, delayMillis);
    }

    private void removeFromWorker(Runnable runnable) {

        if (mWorkerThread == null) {
            LogX.d(TAG, "removeFromWorker() ---- WorkerThread has been stopped.");
            return;
        }

        mWorker.removeCallbacks(runnable);
    }

    /**
     * Reposts itself after each attempt, forming a six-second polling loop until cancelled or the
     * worker stops.
     */
    public class AutoLoginRunnable extends CancelableRunnable {
        private AutoLoginRunnable() {
        }

        @Override
        public void run() {
            autoLogin();

            // Checked after autoLogin, so a cancel issued during the attempt still stops the loop.
            if (isCanceled()) {
                return;
            }

            runOnWorkerThread(this, LOGIN_STATUS_CHECK_INTERVAL_MILLIS);
        }
    }

    public class PingServerRunnable extends CancelableRunnable {
        private PingServerRunnable() {
        }

        @Override
        public void run() {
            pingServer();

            if (isCanceled()) {
                return;
            }

            // Reposting the same instance keeps the one that schedulePingServer can remove and
            // cancel.
            runOnWorkerThread(this, PING_SERVER_INTERVAL_MILLIS);
        }
    }
}
