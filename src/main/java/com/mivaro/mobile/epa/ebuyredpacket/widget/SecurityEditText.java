/*
 * Edit field that reports delete-key presses to a registered listener instead of letting them edit
 * its text, by wrapping the input connection the soft keyboard talks to. A keyboard that deletes
 * one character through deleteSurroundingText is turned into a DEL key down and up pair. The down
 * event is consumed and passed to the listener. With no listener set, both paths fall through to
 * the normal connection.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class SecurityEditText extends EditText {
    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Passing true for mutable lets the wrapper's target be replaced later through setTarget.
        return new SecurityDeleteInputConnection(ic,true);
    }

    /**
     * 自己实现一个InputConnecionWrapper
     */
    public class SecurityDeleteInputConnection extends InputConnectionWrapper {

        public SecurityDeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only the one-character backspace case is converted; because of the &&, the UP event
            // is sent only when the DOWN event returned true.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only DOWN is consumed, so the listener runs once per press, while the UP event still
            // reaches the wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL && delKeyEventListener != null) {
                delKeyEventListener.onDeleteClick();
                return true;
            }
            return super.sendKeyEvent(event);
        }
    }


    public OnDelKeyEventListener delKeyEventListener;

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }


    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }
}
