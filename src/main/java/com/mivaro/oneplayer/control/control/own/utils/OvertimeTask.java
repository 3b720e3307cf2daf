/*
 * Fires a callback once after a delay on a java.util.Timer thread, and restarts the countdown
 * whenever updateOverTime is called again.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时超时
 */
public class OvertimeTask {
    public ITimeTaskCallBack callBack;
    public Timer timer = new Timer();


    /**
     * 取消定时
     */
    public void cancelTime() {
        if (timer != null) {
            try {
                timer.cancel();
                timer.purge();
            } catch (Exception e) {

            }
            // Setting timer to null makes any further cancelTime call a no-op.
            timer = null;
        }
    }

    public void setCallBack(ITimeTaskCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 更新倒计时时间
     *
     * @param time 倒计时总时长
     */
    public void updateOverTime(long time) {
        // The old timer is cancelled first so that only the latest countdown fires. A cancelled
        // Timer rejects new tasks, which is why a fresh one is created.
        cancelTime();
        timer = new Timer();
        try {

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // callBack is read at fire time, so a callback set after scheduling is still
                    // the one used.
                    if (callBack != null) {
                        callBack.callBack();
                    }
                }

            }, time);
        } catch (Exception e) {
            // A negative time makes schedule throw IllegalArgumentException, which is only logged
            // here, so no callback ever fires.
            LogUtils.error("timer schedule error " + e);
        }
    }
}
