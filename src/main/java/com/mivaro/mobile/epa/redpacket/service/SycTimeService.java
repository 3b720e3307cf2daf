/*
 * Keeps a running clock in the sysTemTime field of the shared red-packet config, seeded from the
 * device clock and replaceable by server time. onCreate zeroes the field and starts a background
 * loop. Every 500 ms the loop adds the real time elapsed since its last pass, or takes
 * System.currentTimeMillis() when the field is 0. timeListener handles the server-time response:
 * on success syncServerTime overwrites the field, and on a null response a 250 ms ticker is
 * scheduled only while the field is still 0. onDestroy cancels the task and the timer and clears
 * running, which ends the loop at its next check.
 */
package com.mivaro.mobile.epa.redpacket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步服务器时间
 */
public class SycTimeService extends Service {

    public SycTimeService self;
    public Timer timer;
    public TimerTask timerTask;
    public boolean running;
    /**
     * Wall-clock millis of the loop's previous pass; the loop adds the measured gap since then, so
     * a 500 ms sleep that really took 530 ms adds 530.
     */
    public long lastTickTime;
    public final long refreshInterval = 120 * 1000;

    @Override
    public void onCreate() {
        self = this;
        super.onCreate();
        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = (long) 0;
        startClockThread(0);   //开启线程，获取当前时间
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        this.running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        LogUtils.e("SycTimeService", "onStartCommand");
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public NetDataListener<EPABean> timeListener = new NetDataListener<EPABean>() {

        @Override
        public void onUpdate(EPABean data) {
            if (data == null) {
                // After a failed request the ticker is used only when no time has been set yet.
                if (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime == 0) {
                    scheduleTimeTicker();
                }
                return;
            }

            if (self.isRestricted())
                return;
            // Only response code 0000 counts as success; the time is read from
            // responseData.serviceTime.
            if ("0000".equals(data.getResponseCode())) {
                try {
                    JSONObject resp = data.getJSONObjectData().getJSONObject("responseData");
                    syncServerTime(resp.getLong("serviceTime"));
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
        }
    };


    /**
     * 执行计时器
     */
    public final void scheduleTimeTicker() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime == (long) 0) {
                        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = (Long) System.currentTimeMillis();
                    } else {
                        // Each run adds a fixed 250, matching the period, rather than the time
                        // that actually passed.
                        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime += 250L;
                    }
                }
            };
            // The first run is immediate and later runs follow every 250 ms; timer has to exist
            // before this call, and syncServerTime creates it.
            timer.schedule(timerTask, 0, 250L);
        }
    }

    /**
     * 开启线程，获取当前时间
     * @param serviceTime
     */
    public final void startClockThread(final long serviceTime) {
        this.running = true;
        // The field is set before the thread starts; passing 0 makes the first pass take the
        // device time.
        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = serviceTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime == (long) 0) {
                        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = (Long) System.currentTimeMillis();
                    } else {
                        long timeDiff = System.currentTimeMillis() - lastTickTime;
                        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime += (Long) timeDiff;
                    }
                    lastTickTime = System.currentTimeMillis();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * 同步服务器时间
     * @param serviceTime
     */
    public final void syncServerTime(long serviceTime) {
        // Server time overwrites the value directly; the clock loop then advances from it, and the
        // ticker is started only when the loop is not running.
        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = serviceTime;
        // The timer is created on the first sync so that a later scheduleTimeTicker has a timer to
        // schedule on.
        if (timer == null) {
            timer = new Timer();
        }
        if (!running) {
            scheduleTimeTicker();
        }
    }


}
