/*
 * Floating live-status logo that snaps to a screen edge and shows one of two icons, chosen by the
 * privacy setting. It fades to half opacity three seconds after it is shown or released.
 * scheduleHide posts HideRunnable on dimHandler, the runnable sends message 1 back to the same
 * handler, and handleMessage dims logoView. showStatusLogo restores full opacity and clears
 * everything pending on dimHandler. A tap passes control to the shared main control window at the
 * logo's position and then removes the logo.
 */
package com.mivaro.live.pusher.screen_pusher.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;

/**
 * 直播状态logo
 */
public class StatusBarView extends BaseFloatWindow {
    /**
     * Index 0 is used when privacy mode is on, index 1 otherwise, both here and in showStatusLogo.
     */
    public static final int[] iconResIds = {R.mipmap.btn_rec_lock, R.mipmap.btn_rec_option_h};
    public ImageView logoView;

    public DimHandler dimHandler = new DimHandler();
    public HideRunnable hideRunnable = new HideRunnable();

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    public boolean isSnapEnabled() {
        return true;
    }

    @Override
    synchronized public void onActionUp(MotionEvent event) {
        super.onActionUp(event);
        scheduleHide();
    }

    @Override
    public void prepareLayout() {
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // The logo starts at x = screenWidth, the right edge, and 60% down the screen: a 2000 px
        // tall screen gives y = 1200.
        layoutParams.x = screenWidth;
        layoutParams.y = (int) (0.6f * screenHeight);
    }

    @Override
    public void onLayoutInflated(View root) {
        logoView = (ImageView) root.findViewById(R.id.small_icon);
        // The icon is chosen when the view is inflated, and the first dim is scheduled straight
        // away.
        logoView.setBackgroundResource(ScreenLiveSettings.instance().isPrivacy ? iconResIds[0] : iconResIds[1]);
        scheduleHide();
    }

    @Override
    public int getLayoutId() {
        return R.layout.float_window_status;
    }

    @Override
    public void onTouchEnd(boolean isDragged) {
        if (isDragged) {
            return;
        }
        // The tap is ignored while the view is detached or when isFastClick(300) returns true.
        if (!ViewCompat.isAttachedToWindow(this) || isFastClick(300)) {
            return;
        }
        showStatusLogo();
        try {
            ScreenLiveSettings settings = ScreenLiveSettings.instance();
            MainControlWindow mainControlWindow = settings.controlWindow;
            if (mainControlWindow != null) {
                // The control window learns which edge the logo snapped to before it is created.
                // It is then placed at the logo's x, offset upward by its own startPaddingTop.
                mainControlWindow.updateSide(snapToLeft);
                settings.controlWindow.createWindow(true);
                MainControlWindow shownControlWindow = settings.controlWindow;
                shownControlWindow.updatePosition(layoutParams.x, layoutParams.y - shownControlWindow.startPaddingTop);
            }
            // The logo is removed 150 ms later. An exception anywhere in this block is only
            // logged; since it skips this post, the logo then stays.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeWindow();
                }
            }, 150);
        } catch (Exception e) {
            PluLog.e(">>>>>onWindowClick:" + e.toString());
        }
    }

    @Override
    public boolean shouldInterceptTouch() {
        return true;
    }

    @Override
    public void updatePosition(float leftDist, float topDist) {
        super.updatePosition(leftDist, topDist);
        // Every move shows the logo at full opacity and cancels any pending dim.
        showStatusLogo();
    }

    /**
     * 3秒后将logo变为半透明
     */
    public final void scheduleHide() {
        if (dimHandler == null) {
            dimHandler = new DimHandler();
        }
        if (hideRunnable == null) {
            hideRunnable = new HideRunnable();
        }
        // Earlier posts are not removed here, so repeated calls can leave several dims pending;
        // showStatusLogo clears them all at once.
        dimHandler.postDelayed(hideRunnable, 3000);
    }

    public void showStatusLogo() {
        if (logoView != null) {
            logoView.setBackgroundResource(ScreenLiveSettings.instance().isPrivacy ? iconResIds[0] : iconResIds[1]);
            logoView.setAlpha(1f);
        }
        if (dimHandler != null) {
            dimHandler.removeCallbacksAndMessages(null);
        }
    }

    public class HideRunnable implements Runnable {

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            // The dim is routed as message 1 through the same handler, so
            // removeCallbacksAndMessages(null) cancels it at either stage.
            dimHandler.sendMessage(msg);
        }
    }

    public class DimHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    logoView.setAlpha(0.5f);
                    break;
                default:
                    break;
            }
        }
    }
}
