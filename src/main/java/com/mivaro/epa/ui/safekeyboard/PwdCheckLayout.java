/*
 * A LinearLayout used as the password popup root that takes over the Back key. Every Back event is
 * consumed here, and on key-down the registered listener is notified.
 */
package com.mivaro.epa.ui.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class PwdCheckLayout extends LinearLayout {


    public OnBackDownListener backDownListener;

    public PwdCheckLayout(Context context) {
        super(context);
    }

    public PwdCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdCheckLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnBackDownListener{
        void OnBackDowned();
    }

    public void setOnBackDownListener(OnBackDownListener backDownListener) {
        this.backDownListener = backDownListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true for Back without calling super, for both down and up and even with no
        // listener. The listener runs once per press, on key-down only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backDownListener!=null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    backDownListener.OnBackDowned();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
