/*
 * Base activity that sets its content view from getContentLayout during onCreate and lets the
 * shared progress dialog veto key presses.
 */
package com.mivaro.mobile.epa.primaryrealname.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public abstract class BaseActivity2 extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
    }

    /**
     * 设置Layout
     */
    public abstract int getContentLayout();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the progress dialog returns false, the event is reported as unhandled without
        // calling super, so the default key handling is skipped.
        if (!ProgressViewDialog.getInstance().onKeyDown(keyCode, event)) return false;
        return super.onKeyDown(keyCode, event);
    }
}
