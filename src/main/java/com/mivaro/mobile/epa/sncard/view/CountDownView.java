/*
 * A TextView that counts down once per second. set stores texts and values and makes a click call
 * start, and start resets currentValue and posts the first tick. Each tick shows the value,
 * subtracts step and posts the next tick a second later until the value reaches endValue, when
 * stop shows stopText and re-enables the view. The Handler holds the view weakly, so a queued tick
 * does not keep it alive.
 */
package com.mivaro.mobile.epa.sncard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 倒计时
 */
public class CountDownView extends TextView {
    public int currentValue = 0;//当前时间
    public int startValue = 0;//初始时间
    public int endValue = 0;//结束时间
    public String stopText;//停止时文案
    /**
     * A step of 0 passed to set is ignored and the previous step is kept.
     */
    public int step = 1;//时间步长（一次变化秒数）
    public String formatText = "%s秒";//显示文字格式
    public OnClickListener clickListener;//点击监听

    public Handler handler = new CountDownHandler(this);
    public static class CountDownHandler extends Handler {
        public final WeakReference<CountDownView> viewRef;
        public CountDownHandler(CountDownView view) {
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            // Ticks for a view that has already been collected are dropped.
            if (viewRef.get() == null) return;
            if (msg.what == 1) {
                onTick(viewRef.get());
            }
        }
    }

    /**
     * 0：初始化
     * 1：计数中
     * 2：停止
     */
    public int state = 0;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void onTick(CountDownView view) {
        view.updateText();
    }

    public final void updateText() {
        // With startValue 60, endValue 0 and step 1, the text shows 60 down to 1 and the tick that
        // finds 0 calls stop, 60 ticks in all; a null formatText shows the bare number.
        if (currentValue > endValue) {
            if (formatText != null) {
                setText( String.format( formatText, (currentValue + "") ) );
            } else {
                setText( currentValue + "" );
            }
            currentValue -= step;
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            stop();
        }
    }

    /**
     * 设置参数
     */
    public void set(String startText, String stopText, String format, int startTime, int endTime, int step, OnClickListener listener) {
        this.startValue = startTime;
        this.endValue = endTime;
        this.stopText = stopText;
        this.formatText = format;
        this.clickListener = listener;
        if (step != 0) {
            this.step = step;
        }
        if (startText != null) {
            setText(startText);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    /**
     * 开始计时
     */
    public void start() {
        state = 1;
        currentValue = startValue;
        // The view is disabled while counting so taps cannot restart it, and any pending tick is
        // removed first so only one chain of messages runs.
        setEnabled(false);
        if (handler != null) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
        // The caller's listener runs after the first tick is queued, not before.
        if (clickListener != null) {
            clickListener.onClick(CountDownView.this);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        state = 2;
        if (handler != null) {
            handler.removeMessages(1);
        }
        setEnabled(true);
        // A null stopText leaves the view showing empty text.
        setText(stopText);
    }

    public boolean isCounting() {
        return state == 1;
    }

    public boolean isClicked() {
        // True after any start, including once the countdown has stopped.
        return state > 0;
    }
}
