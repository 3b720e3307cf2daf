/*
 * Edit field that hands delete presses to a registered OnDelKeyEventListener, which
 * TLMobileVerifyEditText uses to remove the last code character. It wraps the soft keyboard's
 * input connection. A one-character deleteSurroundingText becomes a DEL down and up pair, and the
 * DOWN is consumed and passed to the listener. Everything else goes to the wrapped connection.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class TLSecurityEditText extends EditText {
    public TLSecurityEditText(Context context) {
        super(context);
    }

    public TLSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TLSecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Every connection created for this field is wrapped, so the delete handling applies to
        // all input method calls made through it.
        return new TLSecurityDeleteInputConnection(ic, true);
    }

    /**
     * 自己实现一个InputConnecionWrapper
     */
    public class TLSecurityDeleteInputConnection extends InputConnectionWrapper {

        public TLSecurityDeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The UP event is sent only if the DOWN call returned true, which it does whenever a
            // listener is set.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Without a listener, the DEL press passes to the wrapped connection and edits the
            // text normally.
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
