/*
 * Loads an image URL into an ImageView with Glide and shows defIcon as the placeholder. It does
 * nothing when the context or view is null, or when an Activity context is already destroyed or
 * finishing.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.Util

object PaymentGlideUtil {

    fun loadImage(context: Context?, loadUrl: String, imageView: ImageView?, defIcon: Int) {
        if (null == context || null == imageView) {
            return
        }
        // The lifecycle check runs only on the main thread with an Activity context. It uses
        // isDestroyed on API 17 and above and isFinishing below that.
        if (Util.isOnMainThread() && context is Activity) {
            val activity = context as Activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if ((activity).isDestroyed) {
                    return
                }
            } else {
                if (activity.isFinishing) {
                    return
                }
            }
        }
        Glide.with(context)
                .load(loadUrl)
                .apply(RequestOptions().placeholder(defIcon))
                .into(imageView)
    }
}
