/*
 * Measures the system status bar and pads a view's top by that height.
 */
package com.mivaro.epa_plugin.webview.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RelativeLayout

/**
 * @desc: 沉浸式状态栏工具类
 */
object StatusBarUtils {
    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Reads the platform dimen status_bar_height. getIdentifier gives 0 when it is absent, and
        // the method then returns 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 给 view 的顶部内边距加上状态栏高度
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setViewPaddingTop(context: Context, view: View) {
        // A RelativeLayout is rejected with an exception instead of being padded.
        if (view is RelativeLayout) {
            throw IllegalArgumentException("Use RelativeLayout,Setting Padding will be invalid.")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = getStatusBarHeight(context)
            val paddingTop = view.paddingTop
            val paddingBottom = view.paddingBottom
            // The height is added to the current top padding, so 8 px plus a 24 px bar gives 32
            // px. Calling this twice on one view adds the height twice.
            view.setPadding(view.paddingLeft, paddingTop + statusBarHeight, view.paddingRight, paddingBottom)
        }
    }
}
