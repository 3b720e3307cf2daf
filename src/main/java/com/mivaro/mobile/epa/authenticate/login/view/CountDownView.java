/*
 * A TextView that counts down once per second after a tap, then shows finishText and becomes
 * enabled again. set stores the texts and values and makes a click call start. start disables the
 * view, loads remaining from duration and posts message 1. Each handled message runs tick, which
 * shows the value, subtracts step and posts the next message until stop runs. state moves from
 * default to counting to finish, and reset returns it to default.
 */
package com.mivaro.mobile.epa.authenticate.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountDownView extends TextView {
    public int remaining = 0; // 剩余时长
    public int duration = 0; // 初始时长
    public int endValue = 0; // 结束时的值
    public int step = 1; // 每次递减大小
    public String countingFormat = "%s秒"; //  文本format，%s格式化为剩余时长
    public String defaultText; // 默认文本
    public String finishText; // 结束时文本
    public Handler mHandler;
    public View.OnClickListener clickListener;

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_COUNTING = 1;
    private static final int STATE_FINISH = 2;

    public int state = STATE_DEFAULT;

    public CountDownView(Context context) {
        this(context,null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHandler = new CountDownHandler(this);
    }

    /**
     * 处理handler事件
     */
    public static class CountDownHandler extends Handler {
        /**
         * The weak reference lets queued messages arrive after the view is gone without keeping it
         * alive; such messages are dropped.
         */
        public final WeakReference<CountDownView> viewRef;

        public CountDownHandler(CountDownView view) {
            // The no-argument Handler binds to the looper of the thread that constructs the view,
            // so tick runs on that same thread.
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }

            if (msg.what == 1) {
                handleTick(viewRef.get());
            }
        }
    }

    /**
     * Handler事件处理
     */
    public static void handleTick(CountDownView view) {
        view.tick();
    }

    /**
     * 刷新文本
     */
    public final void tick() {
        if (remaining > endValue) {
            if (countingFormat != null) {
                // The number is passed as a string, so a format must use %s and not %d.
                setText(String.format(countingFormat, "" + remaining));
            } else {
                setText("" + remaining);
            }

            // remaining is shown before it is decreased. With duration 60, endValue 0 and step 1
            // the view shows 60 down to 1; the tick after 1 finds remaining 0 and calls stop,
            // about 60 s after start.
            remaining -= step;

            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            stop();
        }
    }

    /**
     * 是否已经点击(STATE_DEFAULT状态以外都为已经点击)
     */
    public boolean isClicked() {
        return state > 0;
    }

    /**
     * 是否处于STATE_COUNTING计时状态
     */
    public boolean isCounting() {
        return state == STATE_COUNTING;
    }

    /**
     * 重置为点击前状态
     */
    public void reset() {
        state = STATE_DEFAULT;
        setEnabled(true);
        setText(defaultText);
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
    }

    /**
     *
     * @param defaultText 默认文本，如"获取验证码"
     * @param finishText 倒计时为零时文本，如"重新获取"
     * @param countingFormat 计时文本format，如"%1$s秒"
     * @param duration 初始时长，如60s
     * @param endValue 结束值，如0s
     * @param step 间隔步长，如1s
     * @param l 点击事件
     */
    public void set(String defaultText, String finishText, String countingFormat, int duration, int endValue, int step, OnClickListener l) {
        // Only a running countdown disabled the view, so only then is it enabled again; a caller's
        // own enabled state is kept.
        if (state == STATE_COUNTING) {
            setEnabled(true);
        }
        state = STATE_DEFAULT;
        this.duration = duration;
        this.endValue = endValue;
        this.defaultText = defaultText;
        this.finishText = finishText;
        this.countingFormat = countingFormat;
        this.clickListener = l;
        // A step of 0 is ignored and the previous step is kept, because remaining would otherwise
        // never drop to endValue.
        if (step != 0) {
            this.step = step;
        }

        if (defaultText != null) {
            setText(defaultText);
        }

        if (mHandler != null) {
            mHandler.removeMessages(1);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    /**
     * 开始计时，点击按钮后自动执行，可手动调用
     */
    public void start() {
        state = STATE_COUNTING;
        remaining = duration;
        setEnabled(false);
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        // The first tick runs at once, so the first value appears without a one-second delay.
        mHandler.sendEmptyMessage(1);

        // The caller's listener runs only after the countdown has started and the view has been
        // disabled.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * 结束计时
     */
    public void stop() {
        if (state == STATE_COUNTING) {
            // A stop outside counting, for example after reset, leaves state unchanged but still
            // shows finishText.
            state = STATE_FINISH;
        }
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        setEnabled(true);
        setText(finishText);
    }
}
