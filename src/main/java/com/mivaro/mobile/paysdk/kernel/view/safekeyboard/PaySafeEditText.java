/*
 * An EditText that registers itself as its own focus, touch and key listener so it can open and
 * close a bound PayNewSafeKeyboard and keep the system input method hidden. Touch-up and gaining
 * focus open the keyboard. Losing focus and the back key close it, and UpDownListener is told of
 * each change. A listener set through setOnFocusChangeListener is kept separately and called after
 * the internal focus handling.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * 编辑框
 */
public class PaySafeEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, View.OnKeyListener {

    public Context context;
    public PayNewSafeKeyboard keyboard;
    public OnFocusChangeListener externalFocusListener;
    public UpDownListener upDownListener;

    /**
     * Unlike the other two constructors, this one registers no listeners; call setListener to
     * install them.
     */
    public PaySafeEditText(Context context) {
        super(context);
        this.context = context;
    }

    public PaySafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindListeners();
        this.context = context;
    }

    public PaySafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindListeners();
        this.context = context;
    }

    public void KeyBoardCancle() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Calls the super setters because this class overrides setOnFocusChangeListener to store an
     * outside listener; calling the override would not register this view.
     */
    public final void bindListeners() {
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        super.setOnKeyListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        LogUtils.d("paySafeEditText", "onFocusChange +hasFocus" + view.getId() + hasFocus);
        if (keyboard != null) {
            // Losing focus posts a hide through the handler, and gaining focus cancels it. Focus
            // that leaves and returns before the message runs keeps the keyboard open.
            if (hasFocus) {
                handler.removeMessages(1);
                keyboard.changeFouceFlag = false;
            } else {
                handler.sendEmptyMessage(1);
                keyboard.changeFouceFlag = true;
            }
        }
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyboard != null) {
            // Back closes the keyboard and is consumed only while the keyboard is up; otherwise
            // the key goes on to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.show) {
                keyboard.hideKeyboard();
                if (upDownListener != null) {
                    upDownListener.down();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false makes the framework also call onTouchEvent, so each touch event reaches
        // onTouchEvent twice.
        onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.d("paySafeEditText", "editTextPhoneNo onTouchEvent");
        // The base touch handling runs while the view is disabled and not focusable. A disabled
        // view's View.onTouchEvent skips normal press handling, so the base EditText does not move
        // the cursor or open the system input method. Both properties are then restored.
        setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        boolean ret = super.onTouchEvent(event);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Opens the keyboard on release only when it is neither visible on screen nor flagged
            // as shown, and notifies up.
            if (keyboard != null && keyboard.isShown() == false && !keyboard.show) {
                keyboard.showKeyboard();
                LogUtils.d("SafeEditText", "editTextPhoneNo mSafeKeyboard.showKeyboard()");
                if (upDownListener != null) {
                    upDownListener.up();
                }
            }
        }

        setSelection(getText().length());
        // 将内容cursor的位置定位到已有的0000后边
        requestFocus();
        // 取消系统输入法
        KeyBoardCancle();
        return ret;
    }

    /**
     * Message 1 closes the keyboard only if it is flagged as shown. Message 2 hides the system
     * input method.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (keyboard != null && 1 == msg.what && keyboard.show) {
                keyboard.hideKeyboard();
                if (upDownListener != null) {
                    upDownListener.down();
                }
            } else if (2 == msg.what) {
                KeyBoardCancle();
            }
        }

    };

    /**
     * Opens the keyboard when given true and it is not already up. The cursor is moved to the end
     * and the system input method is hidden in both cases.
     */
    public void ongetOnfouces(boolean isFoucesed) {
        LogUtils.d("paySafeEditText", "ongetOnfouces + foucesed=" + isFoucesed);
        if (isFoucesed) {
            if (keyboard != null) {
                if (keyboard.isShown() == false && !keyboard.show) {
                    keyboard.showKeyboard();
                    if (upDownListener != null) {
                        upDownListener.up();
                    }

                }
            }
        }
        setSelection(getText().length());
        KeyBoardCancle();
    }

    public void removeListener() {
        super.setOnFocusChangeListener(null);
        super.setOnTouchListener(null);
        super.setOnKeyListener(null);
    }

    /**
     * Links the keyboard and this field both ways. A null keyboard throws NullPointerException.
     */
    public void setBindNewSafeKeyboard(PayNewSafeKeyboard keyboard) {
        this.keyboard = keyboard;
        this.keyboard.setBindedEditText(this);
    }

    /**
     * Turns enabled and focusable off and on again, ending with the view enabled and focusable.
     */
    public void setEditTextfouces() {
        setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener() {
        bindListeners();
    }

    /**
     * Stores the listener instead of registering it, so the internal focus listener stays in place
     * and forwards to it.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        externalFocusListener = listener;
    }

    public void setUpDownListener(UpDownListener upDownListener) {
        this.upDownListener = upDownListener;
    }

    public interface UpDownListener {

        public void down();

        public void up();

    }

}
