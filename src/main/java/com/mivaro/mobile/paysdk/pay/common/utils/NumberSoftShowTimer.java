/*
 * Delays showing the soft keyboard for an EditText. The constructor focuses the field, sets its
 * input type and sets the window's soft-input mode straight away. Only onFinish asks the
 * InputMethodManager to show the keyboard, so nothing happens until start() runs and the countdown
 * ends.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class NumberSoftShowTimer extends CountDownTimer {

    public EditText editText;
    public Activity activity;
    public InputMethodManager inputMethodManager;

    public NumberSoftShowTimer(long millisInFuture, long countDownInterval, EditText editText, int inputType, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.editText = editText;
        this.editText.setFocusable(true);//可获取焦点
        this.editText.setFocusableInTouchMode(true);//获取焦点时可编辑
        this.editText.requestFocus();//请求焦点
        this.editText.setInputType(inputType);
        this.activity = activity;
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Combines a visible-keyboard state with adjust-resize so the layout shrinks to fit above
        // the keyboard instead of being covered.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Flag 0 requests the keyboard without the implicit or forced show flags.
        inputMethodManager.showSoftInput(editText, 0);
    }
}
