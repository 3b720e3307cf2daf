/*
 * An EditText that reports delete presses to a listener instead of editing its text. Its input
 * connection turns a soft keyboard's one-character backward delete into DEL key events. DEL
 * key-down events are handed to delKeyListener and consumed, so they do not change the field's
 * text. Without a listener, both fall through to normal handling.
 */
package com.mivaro.epa_plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 控制DEL监听的EditText
 */
public class SecurityEditText extends EditText {

    public DelKeyListener delKeyListener;

    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connect = super.onCreateInputConnection(outAttrs);
        // Wraps the standard connection so keyboard deletes can be intercepted; mutable true lets
        // the wrapper's target be replaced later.
        return new DelKeyInputConnection(connect, true);
    }

    public class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 软键盘删除一个字符时转为DEL按键事件
            if (beforeLength == 1 && afterLength == 0) {
                // Soft keyboards may delete through this call rather than with key events.
                // Deleting one character before the cursor becomes a DEL press and release, so
                // both paths reach sendKeyEvent.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down is forwarded, so one press counts once; the up event goes to the
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL && delKeyListener != null) {
                delKeyListener.onDelKeyPressed();
                return true;
            }

            return super.sendKeyEvent(event);
        }
    }

    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }

    public interface DelKeyListener {
        void onDelKeyPressed();
    }
}
