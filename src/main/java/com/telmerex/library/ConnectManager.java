/*
 * Schedules and starts logins on the Connection singleton for one username and access code,
 * waiting longer after each failed attempt. delayConnect and checkAndConnect move onto the main
 * looper through MainHandler, so the plan state (timer, mTimerTask, planing, executeTime) and the
 * stored credentials are changed from the main thread. delayConnect arms a Timer whose task posts
 * an execute message back to MainHandler, which clears the plan and calls checkAndConnectInMain.
 * That method stores the credentials and calls connect, which cancels any pending plan and
 * increments loginCount. resetCount sets the counter back to zero so the next wait starts from its
 * smallest step.
 */
package com.telmerex.library;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telmerex.library.utils.UserInfo;
import com.telmerex.library.utils.Utils;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

class ConnectManager {
    private final String TAG = ConnectManager.class.getSimpleName();
    private static ConnectManager instance;

    public static final String LINKUS_APPCODE = "LINKUS_APPCODE";

    private String username;
    private String accessCode;

    /**
     * Number of connect() attempts since the last resetCount; it is the exponent of the delay in
     * delayConnectInMain.
     */
    private int loginCount = 0;
    /**
     * True from plan() until cancelPlan(); a pending scheduled attempt needs this flag, a non-null
     * timer and a non-null task together.
     */
    private boolean planing = false;
    /**
     * The cap is first reached when loginCount is 10, since 1000 * 2^10 = 1,024,000 ms.
     */
    private final long DELAY_LIMIT = 1024 * 1000;  //最长延时1024秒
    /**
     * elapsedRealtime deadline of the current plan; cancelPlan moves it to the moment of
     * cancelling.
     */
    private long executeTime = 0;

    private ConnectManager() {
        mainHandler = new MainHandler(Looper.getMainLooper());
    }

    protected static ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * Off the main thread the credentials and keepAlive travel in the message Bundle, and
     * MainHandler drops the request if the username is empty; the main-thread path passes it on
     * without that check.
     */
    protected void delayConnect(final String username, final String accessCode, final boolean keepAlive) {
        if (Utils.isMain()) {
            delayConnectInMain(username, accessCode, keepAlive);
        } else {
            Message msg = mainHandler.obtainMessage();
            msg.what = HANDLER_WHAT_DELAY_CONNECT;
            Bundle data = msg.getData();
            data.putString(KEY_USERNAME, username);
            data.putString(KEY_ACCESS_CODE, accessCode);
            data.putBoolean(KEY_KEEP_ALIVE, keepAlive);
            msg.setData(data);
            mainHandler.sendMessage(msg);
        }
    }

    private void delayConnectInMain(final String username, final String accessCode, boolean keepAlive) {
        long delay = 0;

        if (!keepAlive) {
            // keepAlive requests get zero delay; otherwise the wait is 1000 * 2^loginCount ms. For
            // example, loginCount 1 gives 2000 ms, 3 gives 8000 ms, and 11 gives 2,048,000 ms,
            // which the cap below cuts to 1,024,000.
            delay = (long) (1000 * Math.pow(2, loginCount));
        }

        // An active plan is kept unless its deadline has already passed. In that case the attempt
        // runs now instead of a second plan being scheduled, and the newly computed delay goes
        // unused.
        if (timer != null && mTimerTask != null && planing) {
            //已经有计划了
            print("已有登录计划");

            long time = SystemClock.elapsedRealtime();
            if (time > executeTime) {
                print("但是过了计划时间了,立刻执行");
                checkAndConnectInMain(username, accessCode);
            }
        } else {
            //没有计划
            if (delay > DELAY_LIMIT) {
                delay = DELAY_LIMIT;
            }
            print("延迟 " + delay / 1000 + " 秒");

            long time = SystemClock.elapsedRealtime();
            // Both branches call clearPlan first, which cancels any previous timer and resets
            // executeTime to the present before plan creates a new one.
            if (time < executeTime) {
                clearPlan();
                plan(username, accessCode, executeTime - time);
            } else {
                clearPlan();
                plan(username, accessCode, delay);
            }
        }
    }

    private Timer timer;
    private TimerTask mTimerTask;

    /**
     * Replaces any running Timer, sets planing, records executeTime as now plus delay, and
     * schedules a single run of the task.
     */
    private void plan(final String username, final String accessCode, long delay) {
        print("开启计划:" + username + ", 延迟" + delay / 1000 + "秒");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        planing = true;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts the credentials to
                // MainHandler; the connect itself happens on the main looper.
                Message msg = mainHandler.obtainMessage();
                msg.what = HANDLER_WHAT_EXECUTE_PLAN;
                Bundle data = msg.getData();
                data.putString(KEY_USERNAME, username);
                data.putString(KEY_ACCESS_CODE, accessCode);
                msg.setData(data);
                mainHandler.sendMessage(msg);
            }
        };

        executeTime = SystemClock.elapsedRealtime() + delay;
        timer.schedule(mTimerTask, delay);
    }

    /**
     * After this, the three-part check in delayConnectInMain sees no plan.
     */
    private void cancelPlan() {
        print("cancelPlan");
        planing = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mTimerTask = null;
        executeTime = SystemClock.elapsedRealtime();    //必须加上否则无法判断最新计划任务
    }

    private void clearPlan() {
        cancelPlan();
    }

    //------------------------------------------------------------------------------------------------------------------

    protected void checkAndConnect(final String username, final String accessCode) {
        if (Utils.isMain()) {
            checkAndConnectInMain(username, accessCode);
        } else {
            Message msg = mainHandler.obtainMessage();
            msg.what = HANDLER_WHAT_CHECK_AND_LOGIN;
            Bundle data = msg.getData();
            data.putString(KEY_USERNAME, username);
            data.putString(KEY_ACCESS_CODE, accessCode);
            msg.setData(data);
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing while already registered or connecting, so repeated triggers from the timer,
     * the receivers and the listener do not start overlapping logins.
     */
    private synchronized void checkAndConnectInMain(final String username, final String accessCode) {
        if (Connection.getInstance().isRegistered()
                || Connection.getInstance().getState() == Connection.ConnectionState.connecting) {
            print("Connection.getInstance().getState():" + Connection.getInstance().getState().toString());
            return;
        }

        print("checkAndConnectInMain--username:" + username);

        // An empty username skips the UserInfo update but is still stored; connect() then returns
        // without trying.
        if (!TextUtils.isEmpty(username)) {
            UserInfo.getInstance().setUserId(username);
            UserInfo.getInstance().logout(false);
        }

        ConnectManager.this.username = username;
        ConnectManager.this.accessCode = accessCode;

        // With no network, nothing is scheduled here; ConnectReceiver calls back in when
        // connectivity changes.
        if (SystemUtils.isNetworkAvailable(LinkApplication.getContext())) {
            print("网络可用，开始连接");
            connect();
        } else {
            print("checkAndConnect 网络不可用, 不登录, 等网络可用");
        }
    }

    protected synchronized void resetCount() {
        print("resetCount");
        loginCount = 0;
    }

    private synchronized void connect() {
        String appCode = SystemUtils.getMetaDataValue(LinkApplication.getContext(), LINKUS_APPCODE);
        // Needs both the stored username and the LINKUS_APPCODE meta-data value; without either,
        // no attempt is made and loginCount is unchanged.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(appCode)) {
            print("username or appCode is null");
            return;
        }

        // Cancelling here stops a still-armed timer from firing a second attempt after this one.
        if (planing) {
            cancelPlan();
        }

        // Counted before the attempt, so after resetCount the first failure waits 2000 ms rather
        // than 1000 ms.
        loginCount++;
        Connection.getInstance().connect(username, accessCode, appCode);
    }

    //------------------------------------------------------------------------------------------------------------------

    private final String KEY_USERNAME = "connect_username";
    private final String KEY_KEEP_ALIVE = "connect_keepalive";
    private final String KEY_ACCESS_CODE = "data_access_code";
    /**
     * Distinct what codes let handleMessage tell the three request kinds apart.
     */
    private final int HANDLER_WHAT_DELAY_CONNECT = 10211;
    private final int HANDLER_WHAT_EXECUTE_PLAN = 10212;
    private final int HANDLER_WHAT_CHECK_AND_LOGIN = 10213;

    private MainHandler mainHandler;

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String username = data.getString(KEY_USERNAME);
            String accessCode = data.getString(KEY_ACCESS_CODE);

            // In every case, messages with an empty username are ignored.
            switch (msg.what) {
                case HANDLER_WHAT_DELAY_CONNECT: {
                    boolean keepAlive = data.getBoolean(KEY_KEEP_ALIVE);
                    print("HANDLER_WHAT_DELAY_CONNECT   " + username + "   keep alive:" + keepAlive);

                    if (!TextUtils.isEmpty(username)) {
                        delayConnectInMain(username, accessCode, keepAlive);
                    }
                }
                break;

                case HANDLER_WHAT_EXECUTE_PLAN:
                    print("HANDLER_WHAT_EXECUTE_PLAN   " + username);

                    if (!TextUtils.isEmpty(username)) {
                        // Clearing first resets planing, so a delayConnect that arrives during
                        // this attempt can schedule a fresh plan.
                        clearPlan();
                        checkAndConnectInMain(username, accessCode);
                    }
                    break;

                case HANDLER_WHAT_CHECK_AND_LOGIN:
                    print("HANDLER_WHAT_CHECK_AND_LOGIN   " + username);
                    if (!TextUtils.isEmpty(username)) {
                        checkAndConnectInMain(username, accessCode);
                    }
                    break;
            }
        }
    }
    //-----------------------------------------------------------------------------------

    private void print(String content) {
        Connection.getInstance().print(TAG, content);
    }

}
