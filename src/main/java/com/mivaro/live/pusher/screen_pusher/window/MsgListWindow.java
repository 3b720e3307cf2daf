/*
 * Provides an abstract floating message list whose subclasses supply only the layout. A short tap
 * that starts in the top strip, one message item high, opens msgPreviewWindow at this window's
 * position. This window is then removed 80 ms later. Long presses and taps below the strip do
 * nothing here.
 */
package com.mivaro.live.pusher.screen_pusher.window;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;

public abstract class MsgListWindow extends BaseFloatWindow {

    public int mTopHeight;

    public MsgListWindow(Context context) {
        super(context);
    }

    @Override
    public void prepareLayout() {
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.x = 20;
        // Starts 20 px from the left at half the screen height.
        layoutParams.y = (int) (screenHeight * 0.5f);
    }

    @Override
    public void onLayoutInflated(View rootView) {
        // The tappable top strip is one message item high.
        mTopHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.float_msg_item_height);
    }

    @Override
    public void onTouchEnd(boolean longClick) {
        if (longClick) {
            return;
        }

        // startY is the touch-down y from the base window, so only taps that begin in the strip
        // count.
        if (startY < mTopHeight) {

            final ScreenLiveSettings liveSettings = ScreenLiveSettings.instance();
            if (liveSettings.msgPreviewWindow == null) {
                ToastUtil.showToast("创建失败...");
                return;
            }
            liveSettings.msgPreviewWindow.createWindow(true);
            liveSettings.msgPreviewWindow.updatePosition(layoutParams.x, layoutParams.y);
            
            // 稍微延迟关闭
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeWindow();
                }
            }, 80);
        }
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches in the top strip are intercepted, so child views never consume the tap that
        // opens the preview.
        return ev.getY() < mTopHeight || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean isSnapEnabled() {
        return false;
    }

    @Override
    public boolean shouldInterceptTouch() {
        return true;
    }
}
