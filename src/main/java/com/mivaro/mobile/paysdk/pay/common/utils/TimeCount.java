/*
 * Counts down on an SMS-code button. Each tick shows the whole seconds left and keeps the button
 * disabled. On finish it restores the resend text, re-enables the button and notifies the optional
 * listener. Call the inherited start() to begin.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;

public class TimeCount extends CountDownTimer {

    public Button button;

    /**
     * When true, the button is toggled with setEnabled; when false, which is the default left by
     * the four-argument constructor, ButtonUtils.btnSMSEnable does it instead.
     */
    public boolean useSetEnabled;

    public TimeCountFinishListener finishListener;

    public TimeCount(long millisInFuture, long countDownInterval, Button btn, TimeCountFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.button = btn;
        this.button.setAllCaps(false);
        finishListener = listener;
    }

    public TimeCount(long millisInFuture, long countDownInterval, boolean useEnable, Button btn, TimeCountFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.button = btn;
        this.button.setAllCaps(false);
        useSetEnabled = useEnable;
        finishListener = listener;
    }


    @Override
    public void onFinish() {
        button.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        if (useSetEnabled) {
            button.setEnabled(true);
        } else {
            ButtonUtils.btnSMSEnable(button, true);
        }

        if (finishListener != null)
            finishListener.onTimeFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division truncates, so 59400 ms left shows "59s".
        String timeText = millisUntilFinished / 1000 + "s";
        button.setText(timeText);
        if (useSetEnabled) {
            button.setEnabled(false);
        } else {
            ButtonUtils.btnSMSEnable(button, false);
        }
    }

    public interface TimeCountFinishListener {
        void onTimeFinish();
    }

}
