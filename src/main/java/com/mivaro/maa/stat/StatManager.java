package com.mivaro.maa.stat;

import android.content.Context;

import com.mivaro.maa.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically takes the transfer counts of MaaStat and writes them to the SDK log.
 */
public class StatManager {

    private static final StatManager INSTANCE = new StatManager();

    public boolean timerRunning;
    public Timer timer;
    public TimerTask timerTask;
    public int intervalSec = 60;

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the interval (seconds; not positive keeps the current one) and starts the timer.
     */
    public synchronized void start(int intervalSec) {
        if (intervalSec > 0) {
            this.intervalSec = intervalSec;
        }
        startTimer(intervalSec);
    }

    public synchronized void startTimer(int intervalSec) {
        if (timerRunning) {
            return;
        }
        if (intervalSec > 0) {
            this.intervalSec = intervalSec;
        }
        timer = new Timer("MAAStat", true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                flushStat(null);
            }
        };
        long period = this.intervalSec * 1000L;
        timer.schedule(timerTask, period, period);
        timerRunning = true;
    }

    public void flushStat(Context context) {
        Logger.log("MAAStat", "stat requests,fromHost,files,cost = %s", MaaStat.getInstance().drain());
    }
}
