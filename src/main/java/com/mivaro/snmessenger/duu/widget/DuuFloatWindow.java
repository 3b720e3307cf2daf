/*
 * Creates an overlay window as soon as it is constructed. The window is full width, as tall as its
 * content and pinned to the top centre of the screen. It holds an inflated layout that callers
 * fill through getRootLayout. The window stays on screen until destroy removes it.
 */
package com.mivaro.snmessenger.duu.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.R;

public class DuuFloatWindow {

    private Context mContext;

    private WindowManager.LayoutParams wmParams;

    private WindowManager mWindowManager;

    private RelativeLayout mRootLayout;

    public DuuFloatWindow(Context context) {
        this.mContext = context;
        initWindow();
    }

    private void initParams() {
        wmParams = new WindowManager.LayoutParams();
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT. Both types need the app to hold the overlay permission, or addView
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input and Back go to the window underneath. Not touch modal, so
        // touches outside this window reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.windowAnimations = R.style.DuuAnimationStyle;
    }

    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initParams();
        // The gravity is set after initParams, because initParams replaces wmParams with a new
        // object.
        wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.duu_float_window_layout, null);
        mWindowManager.addView(mRootLayout, wmParams);
    }

    public void destroy(){
        // Removes the view synchronously, so destroy should be called once per instance, after the
        // window was added.
        mWindowManager.removeViewImmediate(mRootLayout);
    }

    public RelativeLayout getRootLayout() {
        return mRootLayout;
    }
}
