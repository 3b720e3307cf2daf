/*
 * Shows a floating main button that fans out privacy, chat and camera buttons each time the window
 * is created. Clicks flip flags in the ScreenLiveSettings singleton, swap button images, and show
 * or remove the camera, message-list and preview windows kept there. The privacy toggle also calls
 * the registered winControl. A tap on the main button while the app is in the foreground collapses
 * this window into a StatusBarView at the same spot. In the background it broadcasts ACTION_START
 * instead. onLayoutInflated restores button images from the flags, so the window shows them again
 * when it is recreated.
 */
package com.mivaro.live.pusher.screen_pusher.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;

import java.util.List;

public class MainControlWindow extends BaseFloatWindow implements View.OnClickListener {

    public ImageView mainButton;
    public ImageView privacyButton;
    public ImageView cameraButton;
    public ImageView messageButton;

    public int startPaddingTop;

    /**
     * Returns false only when a process named after this package runs at non-foreground
     * importance; if no process matches, it returns true.
     */
    public static boolean checkTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> line = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : line) {
            if (appProcess.processName.equals(context.getPackageName())) {
                boolean isBackground = appProcess.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                if (isBackground) {
                    return false;
                }
            }
        }
        return true;
    }

    public MainControlWindow(Context context) {
        super(context);
    }

    @Override
    synchronized public void createWindow(boolean immediately) {
        super.createWindow(immediately);
        // Fans out all three secondary buttons toward the side given by snapToLeft.
        layoutButtons(snapToLeft, 3);
    }

    @Override
    public void prepareLayout() {
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // 默认位置
        if (layoutParams.x == 0 && layoutParams.y == 0) {
            layoutParams.x = screenWidth;
            layoutParams.y = (int) (screenHeight * 0.6f);
        }
    }

    @Override
    public void onLayoutInflated(View rootView) {
        // Vertical offset that centres a button within the window height, such as (60 - 40) / 2 =
        // 10 px; it is used to place the status bar level with the button.
        startPaddingTop = (getResources().getDimensionPixelOffset(R.dimen.float_total_height)
                - getResources().getDimensionPixelOffset(R.dimen.float_btn_width)) / 2;
        mainButton = (ImageView) findViewById(R.id.btn_main);
        privacyButton = (ImageView) findViewById(R.id.btn_privacy);
        cameraButton = (ImageView) findViewById(R.id.btn_camera);
        messageButton = (ImageView) findViewById(R.id.btn_message);

        mainButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        // init the state and resources
        ScreenLiveSettings liveSettings = ScreenLiveSettings.instance();
        // 初始化privacy背景
        privacyButton.setBackgroundResource(liveSettings.isPrivacy ? R.mipmap.btn_rec_lock
                : R.mipmap.btn_rec_lock_off);
        mainButton.setBackgroundResource(liveSettings.isPrivacy ? R.mipmap.btn_rec_lock
                : R.mipmap.btn_rec_option_h);
        // 初始化摄像头背景
        cameraButton.setBackgroundResource(liveSettings.isCameraShowing ? R.mipmap.btn_rec_cameraoff
                : R.mipmap.btn_rec_camera);
        // 初始化显隐聊天按钮背景
        messageButton.setBackgroundResource(liveSettings.isMessageShowing ? R.mipmap.btn_rec_chatoff
                : R.mipmap.btn_rec_chat);
    }

    @Override
    public int getLayoutId() {
        return R.layout.float_window_control;
    }

    @Override
    public void onTouchEnd(boolean longClick) {
        // Ignores touches once detached and debounces repeats within 300 ms.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        if (isFastClick(300)) {
            return;
        }

        try {
            final ScreenLiveSettings liveSettings = ScreenLiveSettings.instance();
            // One status bar window is created lazily and reused through the settings singleton.
            if (liveSettings.statusBarView == null) {
                liveSettings.statusBarView = new StatusBarView(getContext());
            }
            // 创建状态栏
            liveSettings.statusBarView.createWindow(true);
            liveSettings.statusBarView.updatePosition(layoutParams.x, layoutParams.y + startPaddingTop);
            // This window is removed whether the close animation ends or is cancelled.
            closeWithAnim(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeWindow();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeWindow();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } catch (Exception e) {
            // Any failure is only logged, and this window stays on screen.
            PluLog.e(">>>>>onWindowClick:" + e.toString());
        }
    }

    @Override
    public boolean isSnapEnabled() {
        return true;
    }

    /**
     * A null button leaves the set unchanged. Each button grows from 0 past 1.2 to 1, fades in and
     * slides from start to end. Every play group has no ordering, so all buttons and the
     * main-button pulse start together.
     */
    public final AnimatorSet animateButton(AnimatorSet animatorSet, float startX, float endX, float startY, float endY,
                                           View button) {
        if (button == null) {
            return animatorSet;
        }

        ObjectAnimator btnXAnim = ObjectAnimator.ofFloat(button, "translationX", startX, endX);
        ObjectAnimator btnYAnim = ObjectAnimator.ofFloat(button, "translationY", startY, endY);
        ObjectAnimator btnScalaXAnim = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator btnScalaYAnim = ObjectAnimator.ofFloat(button, "scaleY", 0f, 1.2f, 1f);
        ObjectAnimator btnAlphaAnim = ObjectAnimator.ofFloat(button, "alpha", 0f, 1f);
        animatorSet.play(btnScalaXAnim).with(btnScalaYAnim).with(btnXAnim).with(btnYAnim).with(btnAlphaAnim);
        return animatorSet;
    }

    public final void layoutButtons(boolean snapToLeft, int expandedBtnCount) {
        View[] avaliableButtons;
        if (expandedBtnCount == 1) {
            // 显隐隐私按钮
            avaliableButtons = new View[]{privacyButton};
        } else {
            // 显隐隐私，摄像头，聊天消息按钮
            avaliableButtons = new View[]{privacyButton, messageButton, cameraButton};
        }
        final int extraPadding = getResources().getDimensionPixelOffset(R.dimen.float_extra_padding);
        final int btnWidth = getResources().getDimensionPixelOffset(R.dimen.float_btn_width);
        final int totalWidth = getResources().getDimensionPixelOffset(R.dimen.float_total_width);
        // Fan geometry: buttons sit 1.44 button widths from the main button, spread over 138
        // degrees. With 3 buttons the step is 138 / 2 = 69, giving angles -69, 0 and 69. With 1
        // button the angle is 0.
        final double radius = 1.44 * btnWidth;
        // Left-snapped, the main button sits extraPadding from the left; otherwise it sits
        // btnWidth plus extraPadding from the right.
        final int btnLeft = snapToLeft ? extraPadding : totalWidth - btnWidth - extraPadding;
        mainButton.setTranslationX(btnLeft);
        mainButton.setAlpha(1f);
        final int angleDt = expandedBtnCount <= 1 ? 0 : 138 / (expandedBtnCount - 1);
        AnimatorSet setMain = new AnimatorSet();
        // The main button pulses from 1.0 to 1.4 and back while the others fan out.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mainButton, "scaleX", 1.0f, 1.4f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mainButton, "scaleY", 1.0f, 1.4f, 1.0f);
        setMain.play(scaleXAnimator).with(scaleYAnimator);
        AnimatorSet set = setMain;
        for (int i = 0; i < avaliableButtons.length; i++) {
            final View btn = avaliableButtons[i];
            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
                // Example with btnWidth 40, radius 57.6: privacy at -69 degrees moves about 20.6
                // px sideways and 53.8 px down, and message at 0 moves 57.6 px sideways. Camera at
                // 69 moves up by the same amount as privacy moved down.
                final double angle = expandedBtnCount <= 1 ? angleDt : i * angleDt - 69;
                double incr = radius * Math.cos(Math.toRadians(angle));
                double incrY = radius * Math.sin(Math.toRadians(angle));
                // The sideways offset points away from the snapped edge, into the screen.
                float endX = snapToLeft ? btnLeft + (float) incr : btnLeft - (float) incr;
                float endY = -(float) incrY;
                set = animateButton(set, btnLeft, endX, 0f, endY, btn);
            }
        }
        // Duration and interpolator set on the whole set apply to every child animator.
        set.setDuration(250);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public void onClick(View v) {
        final ScreenLiveSettings liveSettings = ScreenLiveSettings.instance();
        if (v.getId() == R.id.btn_main) {
            // If the app is in the background, a broadcast with ACTION_START is sent under the
            // broadcast permission; otherwise the window collapses exactly as onTouchEnd does.
            if (!checkTopActivity(getContext())) {
                // 开启activity
                Intent intent = new Intent(PusherConstant.ACTION_START);
                getContext().sendBroadcast(intent, PusherConstant.PERMISSION_BROADCAST);
            } else {
                onTouchEnd(false);
            }
        } else if (v.getId() == R.id.btn_camera) {
            // The flag flips first; the icon and the window action then both follow its new value.
            liveSettings.isCameraShowing = !liveSettings.isCameraShowing;
            // 修改摄像头 背景
            cameraButton.setBackgroundResource(liveSettings.isCameraShowing ? R.mipmap.btn_rec_cameraoff
                    : R.mipmap.btn_rec_camera);
            // The camera window is created lazily and reused through the settings singleton.
            if (liveSettings.cameraView == null) {
                liveSettings.cameraView = new FrontRxCameraView(getContext());
            }
            if (liveSettings.isCameraShowing) {
                liveSettings.cameraView.createWindow(true);
            } else {
                // 关闭viewtexture
                liveSettings.cameraView.removeWindow();
            }

        } else if (v.getId() == R.id.btn_message) {
            liveSettings.isMessageShowing = !liveSettings.isMessageShowing;
            // 修改聊天 背景
            messageButton.setBackgroundResource(liveSettings.isMessageShowing ? R.mipmap.btn_rec_chatoff
                    : R.mipmap.btn_rec_chat);
            // Message windows are not created here; if the list window is absent, a toast is shown
            // and nothing else happens.
            if (liveSettings.msgListWindow == null) {
                ToastUtil.showToast("创建失败...");
                return;
            }
            if (liveSettings.isMessageShowing) {
                liveSettings.msgListWindow.createWindow(true);
            } else {
                // Hiding the list also removes any open preview window.
                liveSettings.msgListWindow.removeWindow();
                if (liveSettings.msgPreviewWindow != null) {
                    liveSettings.msgPreviewWindow.removeWindow();
                }
            }
        } else if (v.getId() == R.id.btn_privacy) {
            liveSettings.isPrivacy = !liveSettings.isPrivacy;
            // 修改隐私 背景
            privacyButton.setBackgroundResource(liveSettings.isPrivacy ? R.mipmap.btn_rec_lock
                    : R.mipmap.btn_rec_lock_off);
            mainButton.setBackgroundResource(liveSettings.isPrivacy ? R.mipmap.btn_rec_lock
                    : R.mipmap.btn_rec_option_h);

            // 隐私模式开启/关闭回调
            ScreenLiveSettings.instance().winControl.switchPrivacy(liveSettings.isPrivacy);
        }
    }

    public void updateSide(boolean left) {
        // Changes only the field; the new side takes effect on the next layoutButtons call.
        snapToLeft = left;
    }

    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }
}
