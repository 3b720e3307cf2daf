/*
 * Colors the status bar, or makes it transparent, for an activity window or a DialogFragment's
 * dialog window, and shifts layouts to match. The color setters share one sequence: enable
 * system-bar background drawing, drop translucency, let content extend under the bar, then set the
 * color. The transparent variants only pass Color.TRANSPARENT into them. setTopView moves a view
 * up by a fixed 50dp, corrected by the real status bar height, and setRootViewFitsSystemWindows
 * toggles inset handling on the content root. Apart from setTopView, each method returns without
 * effect below its minimum API level.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.epa.kits.common.App_Config;

/**
 *    Description : 状态栏工具
 */

public class StatusBarUtil {

    /**
     * 设置状态栏的颜色
     *
     * @param activity {@link Activity}
     * @param color    状态栏的颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        //5.0及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        //取消状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is not, so both flags are settled before the color is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lets content draw beneath the status bar, which is what makes a
        // transparent color show the content. The call replaces the whole system UI visibility
        // value, so other flags set earlier are dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //设置状态栏颜色
        window.setStatusBarColor(color);
    }

    /**
     * 设置状态栏透明
     *
     * @param activity {@link Activity}
     */
    public static void setTransparentStatusBar(Activity activity) {
        //5.0及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * @param context Context
     * @param view    view
     */
    public static void setTopView(final Context context, final ViewGroup view) {
        // measure(0, 0) passes two UNSPECIFIED specs, so the sizes are the view's preferred size;
        // they are only used when the view has no layout params yet.
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        // Existing params are cast, so the view's params must extend MarginLayoutParams or this
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = view.getLayoutParams() != null ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : new ViewGroup.MarginLayoutParams(viewWidth, viewHeight);
        //5.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int marginTop;
            //对布局重新设置位置
            marginTop = 0 - (int) (50 * App_Config.APP_MOBILE_DENSITY + 0.5f);
            params.topMargin = marginTop; //设置顶部
            view.setLayoutParams(params);
            return;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Top margin is the status bar height minus the same 50dp; e.g. a 72px bar at density
            // 3 gives 72 - 150 = -78. If the dimen is not found, the old margin is kept but the
            // params are still re-applied below.
            params.topMargin = context.getResources().getDimensionPixelSize(resourceId) - (int) (50 * App_Config.APP_MOBILE_DENSITY + 0.5f);
        }
        view.setLayoutParams(params);
    }

    /**
     * 设置{@link DialogFragment}状态栏的颜色
     *
     * @param dialogFragment {@link DialogFragment}
     * @param color          状态栏的颜色
     */
    public static void setDialogStatusBarColor(DialogFragment dialogFragment, int color) {
        //5.0及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || dialogFragment == null) {
            return;
        }
        // getDialog() must return a dialog by this point, since its window is used directly.
        Window window = dialogFragment.getDialog().getWindow();
        //取消状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //设置状态栏颜色
        window.setStatusBarColor(color);
    }

    /**
     * 设置{@link DialogFragment}状态栏透明
     *
     * @param dialogFragment {@link DialogFragment}
     */
    public static void setTransparentDialogStatusBar(DialogFragment dialogFragment) {
        //5.0及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setDialogStatusBarColor(dialogFragment, Color.TRANSPARENT);
    }

    /***
     * 设置界面根布局的FitsSystemWindows属性，状态栏背景色才有效果
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        //4.4及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Only the first child of the content frame, the root of the layout set by setContentView,
        // is changed, and it must be a ViewGroup or the cast throws.
        ViewGroup winContent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (winContent.getChildCount() > 0) {
            ViewGroup rootView = (ViewGroup) winContent.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(fitSystemWindows);
            }
        }
    }
}
