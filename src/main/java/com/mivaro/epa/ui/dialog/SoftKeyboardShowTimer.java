/*
 * Delays opening the soft keyboard for a text field. Both constructors make the field focusable,
 * focus it at once and fetch the input method service; the four-argument one also sets the field's
 * input type. When the countdown ends, onFinish asks that service to show the keyboard for the
 * field. Ticks do nothing, so only the total duration matters, and start must be called before the
 * keyboard can appear.
 */
package com.mivaro.epa.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘弹出
 */
public class SoftKeyboardShowTimer extends CountDownTimer {

    public EditText editText;
    public InputMethodManager inputMethodManager;

    public SoftKeyboardShowTimer(long millisInFuture, long countDownInterval, EditText editText) {
        super(millisInFuture, countDownInterval);
        this.editText = editText;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public SoftKeyboardShowTimer(long millisInFuture, long countDownInterval, EditText editText,int inputType) {
        super(millisInFuture, countDownInterval);
        this.editText = editText;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setInputType(inputType);
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Flags 0 asks for the keyboard with no extra show options; the field was already focused
        // when the timer was built.
        inputMethodManager.showSoftInput(editText, 0);
    }
}
