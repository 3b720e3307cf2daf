/*
 * Schedules two repeating broadcast alarms through the AlarmManager obtained from LinkApplication:
 * a keep-alive alarm every two hours and a TCP heartbeat alarm at a caller-given interval. Each
 * alarm fires a broadcast with its own action, addressed to this app's package and carrying the
 * package name as an extra. getInstance creates the single instance on first call, and start and
 * cancel for each alarm share one cached PendingIntent, so a cancel matches the alarm that start
 * registered.
 */
package com.telmerex.sdk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;

public class AliveUtils {
    private static AliveUtils instance;
    public static final String ACTION_KEEP_ALIVE = "com.linkus.action.KEEP_ALIVE";
    public static final String ACTION_TCP_HEART = "com.linkus.action.TCP_HEART";
    public static final String PACKAGE_NAME = "packageName";
    /**
     * Field initializers run in order, giving keep-alive request code 100022 and TCP heartbeat
     * 100023.
     */
    private int REQUEST_CODE_BASE = 100022;
    private final int REQUEST_CODE_KEEP_ALIVE = REQUEST_CODE_BASE++;
    private final int REQUEST_CODE_TCP_HEART = REQUEST_CODE_BASE++;
    /**
     * 60 * 60 * 2 * 1000 = 7,200,000 ms, that is two hours.
     */
    private final int PERIOD = 60 * 60 * 2 * 1000;
    private AlarmManager am;
    private PendingIntent keepAlivePI;
    private PendingIntent tcpHeartPI;

    private  AliveUtils() {
        am = LinkApplication.getAlarmManager();

    }

    public static  AliveUtils getInstance() {
        if (null == instance) {
            instance = new  AliveUtils();
        }
        return instance;
    }

    /**
     * ELAPSED_REALTIME_WAKEUP counts time since boot, sleep included, and wakes the device;
     * callers pass the current elapsedRealtime, so the first broadcast fires at once and then
     * every period.
     */
    private void schedule(PendingIntent pi, long startTime, long period) {
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, period, pi);
    }

    private PendingIntent getKeepAlivePI() {
        if (null == keepAlivePI) {
            Intent intent = new Intent(ACTION_KEEP_ALIVE);
            intent.putExtra(PACKAGE_NAME, LinkApplication.getContext().getPackageName());
            intent.setPackage(LinkApplication.getContext().getPackageName());
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent
            // instead of making another; the result is cached so later calls reuse it.
            keepAlivePI = PendingIntent.getBroadcast(LinkApplication.getContext(), REQUEST_CODE_KEEP_ALIVE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return keepAlivePI;
    }

    public void startKeepAlive() {
        print("startKeepAlive");
        schedule(getKeepAlivePI(), SystemClock.elapsedRealtime(), PERIOD);
    }

    public void cancelKeepAlive() {
        print("cancelKeepAlive");
        am.cancel(getKeepAlivePI());
    }

    private PendingIntent getTCPHeartPI() {
        if (null == tcpHeartPI) {
            Intent intent = new Intent(ACTION_TCP_HEART);
            intent.putExtra(PACKAGE_NAME, LinkApplication.getInstance().getPackageName());
            intent.setPackage(LinkApplication.getContext().getPackageName());
            tcpHeartPI = PendingIntent.getBroadcast(LinkApplication.getContext(), REQUEST_CODE_TCP_HEART, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return tcpHeartPI;
    }

    public void startTCPHeart(long delay) {
        // delay is in milliseconds and is also the repeat interval; the log shows whole seconds,
        // e.g. 45000 prints 45.
        print("startTCPHeart:" + (delay / 1000)+"秒");
        schedule(getTCPHeartPI(), SystemClock.elapsedRealtime(), delay);
    }

    public void cancelTCPHeart() {
        print("cancelTCPHeart");
        am.cancel(getTCPHeartPI());
    }

    private void print(String msg) {
        Connection.getInstance().print("AliveUtils", msg);
    }

}
