/*
 * Password edit text that sends backspace to a separate listener instead of letting the field edit
 * its own text. Every input connection it creates is wrapped, so that a soft-keyboard delete of
 * one character becomes DEL key events. Any DEL key-down is handed to delKeyEventListener when one
 * is set.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.setpwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 安全键盘输入框
 */
public class MpcSecurityEditText extends EditText {
    /**
     * 删除键监听
     */
    public OnDelKeyEventListener delKeyEventListener;

    public MpcSecurityEditText(Context context) {
        super(context);
    }

    public MpcSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpcSecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the platform connection with mutable set to true, which lets the wrapper's target
        // be replaced later.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * 重写InputConnectionWrapper，按键处理消息输入
     */
    public class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Some soft keyboards send backspace as deleteSurroundingText(1, 0) rather than as a
            // key event. This turns it into a DEL down/up pair so sendKeyEvent below sees it. The
            // up event is sent only if the down returned true.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only a DEL key-down is diverted, and only while a listener is set. It is consumed so
            // the field's own text is not changed. The matching key-up and all other keys go to
            // the wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                //DELETE
                if (delKeyEventListener != null) {
                    delKeyEventListener.onDeleteClick();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }


    /**
     * 删除键监听
     */
    public interface OnDelKeyEventListener {

        void onDeleteClick();

    }

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

}
