/*
 * Sets the contract for an input field driven by a secure on-screen keyboard. It is an EditText
 * whose four constructors only pass their arguments on, plus abstract hooks that a keyboard calls
 * to confirm, delete, add a character, read the encoded result and claim touch events.
 */
package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public abstract class BaseSafeEditText extends EditText {
    public BaseSafeEditText(Context context) {
        super(context);
    }

    public BaseSafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseSafeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void onConfirmClick();

    public abstract void onDeleteClick();

    public abstract void addCharacter(String key);

    public abstract String getEncodeData();

    public abstract boolean onInterceptEvent(MotionEvent e);
}
