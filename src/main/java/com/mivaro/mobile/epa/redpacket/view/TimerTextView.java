/*
 * Counts down towards baseTime by reposting itself as a Runnable on this view every second and
 * showing the remaining hours, minutes and seconds. Call setTimes first to supply baseTime, the
 * warning threshold in minutes and the listener, then beginRun. stopRun only clears the flag, so
 * the loop ends on its next tick.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;

/**
 * 显示剩余时间
 */
public class TimerTextView extends TextView implements Runnable {

    public boolean running;
    public long hours;
    public long minutes;
    public long seconds;
    public long baseTime;
    public OnTimeListener listener;
    public int warnThreshold;
    /**
     * Set by the first warning callback and not cleared here, so the warning fires at most once
     * per instance.
     */
    public boolean warned;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void refreshCountdown() {
        long[] times = TimeUtil.parseTimeSpan(MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime, baseTime);
        hours = times[0];
        minutes = times[1];
        seconds = times[2];
        //剩余时间少于warnThreshold分钟时，触发回调
        if (hours <= 0 && minutes < warnThreshold && null != listener && !warned) {
            warned = true;
            listener.onTimeCallBack(false);
        }
        //计时结束时，触发回调
        if (seconds < 0 && null != listener) {
            listener.onTimeCallBack(true);
        }
    }

    public void beginRun() {
        // Removing any pending post first stops a second beginRun from starting two loops that
        // each repost themselves.
        removeCallbacks(this);
        running = true;
        run();
    }

    public boolean isRuning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            refreshCountdown();
            // Once time is up, the text is left as it was and the loop ends; refreshCountdown has
            // already sent the finished callback.
            if (seconds < 0) {
                running = false;
                removeCallbacks(this);
                return;
            }

            // Each part is padded to two digits, so 1, 5 and 30 become 01时05分30秒.
            String s = (hours <= 9 ? "0" + hours : "" + hours) + "时"
                    + (minutes <= 9 ? "0" + minutes : "" + minutes) + "分"
                    + (seconds <= 9 ? "0" + seconds : "" + seconds) + "秒";
                setText(s);

            this.postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }

    }

    /**
     * These times only seed the fields; the first tick replaces them with values recomputed from
     * sysTemTime and baseTime.
     */
    public void setTimes(long[] times, long baseTime,int warnThreshold, OnTimeListener listener) {

        this.hours = times[0];
        this.minutes = times[1];
        this.seconds = times[2];
        this.baseTime = baseTime;
        this.warnThreshold = warnThreshold;
        this.listener = listener;
    }

    /**
     * 停止计时
     */
    public void stopRun() {
        running = false;
    }


    /**
     * 计时接口
     */
    public interface OnTimeListener {
        /**
         * 1.剩余时间少于warnThreshold分钟时触发（onTimeCallBack(false)）
         * 2.时间到期时触发（onTimeCallBack(true)）
         *
         * @param finished 计时是否结束
         */
        void onTimeCallBack(boolean finished);
    }
}
