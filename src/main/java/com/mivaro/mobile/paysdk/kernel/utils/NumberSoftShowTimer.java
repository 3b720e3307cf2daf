/*
 * Shows the soft keyboard for an EditText once a countdown ends. The constructor prepares the
 * field at once: it makes the field focusable, requests focus, sets the input type and asks the
 * activity window for a visible keyboard with resize adjustment. onTick does nothing. onFinish
 * calls showSoftInput after millisInFuture, which needs the caller to call start() from
 * CountDownTimer.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 数字键盘显示拉起定时器.
 */
public class NumberSoftShowTimer extends CountDownTimer {

    /**
     * show the keyboard edit text.
     */
    public EditText editText;

    /**
     * the input method manager.
     */
    public InputMethodManager inputMethodManager;

    /**
     * the activity.
     */
    public Activity activity;

    /**
     * 构造方法.
     *
     * @param millisInFuture    millisInFuture
     * @param countDownInterval countDownInterval
     * @param editText          editText
     * @param inputType         inputType
     * @param activity          activity
     */
    public NumberSoftShowTimer(long millisInFuture, long countDownInterval, EditText editText, int inputType,
                               Activity activity) {
        super(millisInFuture, countDownInterval);
        this.editText = editText;
        editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        this.editText.setInputType(inputType);
        this.activity = activity;
        // Looked up once from the EditText's own context and reused when the countdown finishes.
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Flag 0 asks for the keyboard without SHOW_IMPLICIT or SHOW_FORCED; the field already
        // holds focus from the constructor.
        inputMethodManager.showSoftInput(editText, 0);
    }

}
