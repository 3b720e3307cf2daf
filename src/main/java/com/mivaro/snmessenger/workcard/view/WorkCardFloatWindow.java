/*
 * Creates a full-width overlay window pinned to the top centre of the screen as soon as it is
 * constructed. It inflates a layout for callers to fill through getRootLayout and removes it again
 * in destroy. The window neither takes focus nor blocks touches that fall outside it.
 */
package com.mivaro.snmessenger.workcard.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivaro.snmessenger.R;

public class WorkCardFloatWindow {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private ConstraintLayout mRootLayout;

    public WorkCardFloatWindow(Context mContext) {
        this.mContext = mContext;
        initWindow();
    }

    private void initParams(){
        wmParams = new WindowManager.LayoutParams();
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT. Both need the overlay permission, or adding the view fails.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.TRANSLUCENT;
        // 悬浮窗不获取焦点，窗口外的触摸事件传递给下层窗口
        wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.windowAnimations = R.style.DuuAnimationStyle;
    }

    private void initWindow(){
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initParams();
        // Set after initParams, because that method replaces the params object.
        wmParams.gravity =  Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        mRootLayout = (ConstraintLayout)LayoutInflater.from(mContext).inflate(R.layout.workcard_float_window_layout,null);
        mWindowManager.addView(mRootLayout, wmParams);
    }

    /**
     * Removes the view synchronously. It is meant to be called once per instance, since the view
     * is added only in the constructor.
     */
    public void destroy(){
        mWindowManager.removeViewImmediate(mRootLayout);
    }

    public ConstraintLayout getRootLayout() {
        return mRootLayout;
    }

}
