package com.mivaro.mobile.epa.mpc.utils

import android.content.Context

/**
 * Converts between dp and pixels for the screen of the given context.
 */
object DPUtils {

    @JvmStatic
    fun dp2Px(context: Context, dp: Int): Int = dp2Px(context, dp.toFloat())

    @JvmStatic
    fun dp2Px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2Dp(context: Context, px: Int): Int =
            (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
