/*
 * An EditText that shows a bound PayNewSafeKeyboard instead of the system soft input. It registers
 * itself as its own focus, touch and key listener. Touches and focus gain show the safe keyboard
 * and hide the system IME, while the back key and focus loss hide the safe keyboard.
 * UpDownListener hears up() on show and down() on hide. An outside OnFocusChangeListener is stored
 * and called after the view's own handling instead of replacing it.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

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
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

public class PaySafeEditText extends EditText implements View.OnFocusChangeListener,
        View.OnTouchListener, View.OnKeyListener {

    public PayNewSafeKeyboard safeKeyboard;
    public OnFocusChangeListener focusChangeListener;
    public UpDownListener upDownListener;
    public Context context;
    /**
     * Message 1 hides a showing safe keyboard and reports down(). Message 2 hides the system IME.
     * onFocusChange posts 1 on focus loss and removes it on regain, so a regain before the message
     * runs keeps the keyboard up.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (safeKeyboard != null && 1 == msg.what && safeKeyboard.show) {
                safeKeyboard.hideKeyboard();
                if (upDownListener != null)
                    upDownListener.down();
            } else if (2 == msg.what) {
                KeyBoardCancle();
            }
        }

    };

    public PaySafeEditText(Context context) {
        super(context);
        attachListeners();
        this.context = context;
    }

    /**
     * @param context
     * @param attrs
     */
    public PaySafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachListeners();
        this.context = context;
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PaySafeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attachListeners();
        this.context = context;
    }

    public void KeyBoardCancle() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the system soft input unless the user explicitly opened it.
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public final void attachListeners() {

        // Calls go to super because this class's own setOnFocusChangeListener only stores the
        // listener and would never register this view.
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        super.setOnKeyListener(this);

    }

    /**
     * Sets a listener to be called back when this TextView's input focus state
     * changes.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // The listener is kept aside so this view stays the registered focus listener;
        // onFocusChange forwards to it afterwards.
        this.focusChangeListener = onFocusChangeListener;
    }



    /**
     * Removes the focus-change, touch and key listeners this view set on itself.
     */
    public void removeListener() {
        super.setOnFocusChangeListener(null);
        super.setOnTouchListener(null);
        super.setOnKeyListener(null);
    }

    /**
     * Reattaches this view's focus-change, touch and key listeners.
     */
    public void setListener() {

        attachListeners();
    }

    public void setBindNewSafeKeyboard(PayNewSafeKeyboard keyboard) {
        this.safeKeyboard = keyboard;
        // The binding is two-way, so the keyboard also learns its target field. The keyboard must
        // be non-null.
        this.safeKeyboard.setBindedEditText(this);
    }

    /**
     * Lets the superclass handle the touch while the view is briefly disabled,
     * shows the safe keyboard on ACTION_UP and keeps the system soft input hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        LogUtils.d("paySafeEditText", "editTextPhoneNo onTouchEvent");
        setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        boolean ret = super.onTouchEvent(evt);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (evt.getAction() == MotionEvent.ACTION_UP) {
            // Both the view visibility and the keyboard's own show flag must say hidden, so
            // repeated ACTION_UP events don't show the keyboard again or call up() twice.
            if (null != safeKeyboard && !safeKeyboard.isShown() && !safeKeyboard.show) {
                safeKeyboard.showKeyboard();
                LogUtils.d("SafeEditText", "editTextPhoneNo mSafeKeyboard.showKeyboard()");
                if (upDownListener != null)
                    upDownListener.up();
            }
        }
        // On every touch event the cursor moves to the end, focus is requested, and only then is
        // the system IME hidden.
        setSelection(getText().length());
        this.requestFocus();
        KeyBoardCancle();
        return ret;
    }

    /**
     * Applies the same show logic as a touch for a focus state supplied by the caller, but does
     * not request focus.
     */
    public void ongetOnfouces(boolean hasFouces) {
        LogUtils.d("paySafeEditText", "ongetOnfouces + foucesed=" + hasFouces);
        if (hasFouces) {
            if (null != this.safeKeyboard && !this.safeKeyboard.isShown() && !safeKeyboard.show) {
                this.safeKeyboard.showKeyboard();
                if (upDownListener != null)
                    upDownListener.up();
            }
        }
        setSelection(getText().length());
        KeyBoardCancle();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back closes only a showing safe keyboard and consumes the event. When the keyboard is
        // hidden, false lets back propagate normally.
        if (this.safeKeyboard != null && keyCode == KeyEvent.KEYCODE_BACK
                && safeKeyboard.show) {
            safeKeyboard.hideKeyboard();
            if (upDownListener != null)
                upDownListener.down();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets normal dispatch still reach onTouchEvent, so a touch can pass
        // through it twice. The show checks there stop a second show.
        onTouchEvent(event);
        return false;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d("paySafeEditText", "onFocusChange +hasFocus" + v.getId() + hasFocus);

        if (safeKeyboard != null) {
            if (hasFocus) {
                handler.removeMessages(1);
                safeKeyboard.changeFouceFlag = false;
            } else {
                // changeFouceFlag on the keyboard is set true on loss and false on gain, alongside
                // the delayed hide.
                handler.sendEmptyMessage(1);
                safeKeyboard.changeFouceFlag = true;
            }
        }

        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(v, hasFocus);
        }


    }

    public void setUpDownListener(UpDownListener upDownListener) {
        this.upDownListener = upDownListener;
    }

    /**
     * Toggles enabled and focusable off and straight back on, ending in the enabled, focusable
     * state.
     */
    public void setEditTextfouces() {
        setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public interface UpDownListener {

        void up();

        void down();
    }
}
