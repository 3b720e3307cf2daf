/*
 * Drives an SMS-code resend button: each tick shows the whole seconds left and keeps it disabled,
 * and finishing restores the resend text, re-enables it and notifies the optional listener. It
 * only runs after the inherited start() is called.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;

public class TimeCount extends CountDownTimer {

    public Button button;

    public TimeCountFinishListener finishListener;

    public interface TimeCountFinishListener {
        void onTimeFinish();
    }

    public TimeCount(long millisInFuture, long countDownInterval, Button button, TimeCountFinishListener finishListener) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        button.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        ButtonUtils.btnSMSEnable(button, true);
        if (null != finishListener){
            finishListener.onTimeFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        // Integer division truncates, so 59999 ms left shows "59秒"; the button must not be null.
        button.setText(millisUntilFinished / 1000 + "秒");
        ButtonUtils.btnSMSEnable(button, false);
    }

}
