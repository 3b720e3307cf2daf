/*
 * Helpers for laying content under the status bar: style the bar by API level, pad a view down by
 * the bar height, read that height, and switch the icon color. The fullscreen layout flags set by
 * applyStatusBarStyle let content extend under the bar. applyStatusBarPadding adds the bar height
 * as top padding so content starts below it.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class StatusBarUtils2 {

    /**
     * 设置状态栏样式
     *
     * @param activity 要设置状态栏的Activity
     * @param isTransparent true 状态栏透明，false 状态栏为半透明黑色
     */
    public static void applyStatusBarStyle(Activity activity, boolean isTransparent) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // On API 23 and up, the window draws the bar background, content lays out under it, and
        // the light-status-bar flag gives dark icons. isTransparent chooses a fully clear bar or
        // 0x33000000, which is black at alpha 0x33 (51/255, about 20%).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            if (isTransparent) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(0x33000000);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(0x33000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 给View顶部增加状态栏高度的内边距
     *
     * @param statusContent 要增加内边距的View
     */
    public static void applyStatusBarPadding(Context context, View statusContent) {
        // A RelativeLayout is rejected with IllegalArgumentException before any padding changes.
        if (statusContent instanceof RelativeLayout) {
            throw new IllegalArgumentException("Use RelativeLayout,Setting Padding will be invalid.");
        }

        // Adds to the existing top padding, so each call pushes content further down. For example,
        // top 10 px and a 63 px bar give 73, and a second call gives 136. Left, right and bottom
        // padding are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            int statusBarHeight = getStatusBarHeight(context);
            int paddingTop = statusContent.getPaddingTop();
            int paddingBottom = statusContent.getPaddingBottom();
            statusContent.setPadding(statusContent.getPaddingLeft(), paddingTop + statusBarHeight, statusContent.getPaddingRight(), paddingBottom);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int result = 0;
        // Looks up the platform dimension "status_bar_height" in the "android" package. An
        // identifier of 0 means it was not found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置是否是深色状态栏（黑色）字体
     *
     * @param window 当前Window
     * @param isDark 是否是深色
     */
    public static void setLightStatusBar(@NonNull Window window, boolean isDark) {
        // The flag exists only on API 23 and up; on older versions the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = window.getDecorView();
            if (null != view) {
                int systemUiVisibility = view.getSystemUiVisibility();
                // isDark true sets the light-status-bar bit, which draws dark icons, and makes the
                // window draw the bar background. False clears only that bit. The current
                // visibility value is read and modified, so other bits are kept.
                if (isDark) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(systemUiVisibility);
            }
        }
    }
}
