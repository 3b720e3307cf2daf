/*
 * Floating message preview card whose subclasses supply the layout. It sits near the left edge
 * halfway down the screen. A plain tap, not a drag, opens the shared message list window at the
 * card's coordinates and then removes the card shortly after. Snapping is off and touches are
 * always intercepted.
 */
package com.mivaro.live.pusher.screen_pusher.window;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;

/**
 * @Description 消息预览WindowCard
 */
public abstract class MsgPreviewWindow extends BaseFloatWindow {

    public MsgPreviewWindow(Context context) {
        super(context);
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public void prepareLayout() {
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.x = 20;
        // The top edge sits at half the screen height: a 1920 px tall screen gives y = 960, with x
        // fixed 20 px from the left.
        layoutParams.y = (int) (0.5f * screenHeight);
    }

    @Override
    public boolean isSnapEnabled() {
        return false;
    }

    @Override
    public void onLayoutInflated(View root) {
    }

    @Override
    public void onTouchEnd(boolean isDragged) {
        // A drag only moves the card; only a tap opens the list.
        if (isDragged) {
            return;
        }
        ScreenLiveSettings screenLiveSettings = ScreenLiveSettings.instance();
        BaseFloatWindow window = screenLiveSettings.msgListWindow;
        if (window != null) {
            window.createWindow(true);
            screenLiveSettings.msgListWindow.updatePosition(layoutParams.x, layoutParams.y);
        }
        // Removal waits 80 ms, after the list window has been created and placed. If no list
        // window is set, the card is still removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWindow();
            }
        }, 80);
    }

    @Override
    public boolean shouldInterceptTouch() {
        return true;
    }
}
