/*
 * Wraps Glide image loading into ImageViews and guards each request with checkContext, so that no
 * load starts against an Activity that has gone away. Each load overload first checks the view's
 * context and returns silently when the check fails. It then builds a Glide request from either a
 * URL string or a resource id, optionally applying request options or a placeholder as defaults.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.Util
import com.mivaro.mobile.epa.kits.utils.LogUtils

/**
 * 封装图片请求工具类
 */
object ImageLoader {
    /**
     * 约束imageView的context
     * @param context
     */
    fun checkContext(context: Context?): Boolean {
        if (context === null)
            return false
        // The Activity check runs only on the main thread; off the main thread, or for a
        // non-Activity context, any non-null context passes. isDestroyed needs API 17, so older
        // versions fall back to isFinishing.
        if (Util.isOnMainThread() && context is Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (context.isDestroyed)
                    return false
            } else {
                if (context.isFinishing)
                    return false
            }
        }
        return true
    }

    /**
     * @param url 图片地址
     * @param target 要显示图片的imageView
     */
    fun load(url: String?, target: ImageView) {
        if (!checkContext(target.context)) {
            // Only this String overload logs a failed check; the other overloads return without
            // logging.
            LogUtils.e("ImageLoader", "context check")
            return
        }
        LogUtils.e("ImageLoader", "load:$url")
        Glide.with(target.context).load(url).into(target)
    }
    /**
     * @param url 图片资源文件地址
     * @param target 要显示图片的imageView
     */
    fun load(url: Int?, target: ImageView) {
        if (!checkContext(target.context))
            return
        Glide.with(target.context).load(url).into(target)
    }
    /**
     * @param url 图片地址
     * @param target 要显示图片的imageView
     * @param option 加载图片设置
     */
    fun load(url: String?, option: RequestOptions, target: ImageView) {
        if (!checkContext(target.context))
            return
        Glide.with(target.context).applyDefaultRequestOptions(option).load(url).into(target)
    }
    /**
     * @param url 图片地址
     * @param target 要显示图片的imageView
     * @param ph 加载图片占位图id
     */
    fun load(url: String?, ph: Int, target: ImageView) {
        if (!checkContext(target.context))
            return
        Glide.with(target.context).applyDefaultRequestOptions(RequestOptions().placeholder(ph)).load(url).into(target)
    }
}
