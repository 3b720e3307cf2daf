/*
 * A title bar that inflates efw_title_bar_layout into itself and exposes setters for the back
 * image, close text, right text button, right image and title. Every setter looks up its child
 * view by id on each call, so the layout must contain these ids with the matching view types. The
 * right image can come from a local drawable or be downloaded through the shared Volley
 * ImageLoader.
 */
package com.mivaro.epa_plugin.webview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController

class EfwTitleBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout, and the setters depend on those children being present.
     */
    init {
            LayoutInflater.from(context).inflate(R.layout.efw_title_bar_layout, this)
    }

    fun setBackOnClickListener(listener: View.OnClickListener) {
            (findViewById(R.id.imageBack) as ImageView).setOnClickListener(listener)
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setBackVisibility(backVisibility: Int) {
            (findViewById(R.id.imageBack) as ImageView).visibility = backVisibility
    }

    fun setCloseOnClickListener(listener: View.OnClickListener) {
            (findViewById(R.id.textClose) as TextView).setOnClickListener(listener)
    }

    fun setCloseVisibility(visibility: Int) {
            (findViewById(R.id.textClose) as TextView).visibility = visibility
    }

    fun setRightButtonLocalImage() {
            (findViewById(R.id.imageRight) as ImageView).setImageResource(R.drawable.efw_icon_more)
    }

    fun setRightButtonOnClickListener(listener: View.OnClickListener) {
            (findViewById(R.id.textRight) as TextView).setOnClickListener(listener)
    }

    fun setRightButtonText(text: String) {
            (findViewById(R.id.textRight) as TextView).text = text
    }

    /**
     * The load is asynchronous and is never cancelled, so the bitmap is applied whenever the
     * response arrives.
     */
    fun setRightButtonUrl(drawableUrl: String) {
        val controller = VolleyRequestController.getInstance()
        controller.imageLoader.get(drawableUrl, object : ImageLoader.ImageListener {
            // Volley's ImageLoader may first call this immediately with a null bitmap on a cache
            // miss and later again with the real one; the null check skips that first call.
            override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                    //获取图片成功回调方法
                    if (response.bitmap != null && this@EfwTitleBar.findViewById<View>(R.id.imageRight) != null) {
                        (this@EfwTitleBar.findViewById(R.id.imageRight) as ImageView).setImageBitmap(response.bitmap)
                    }
            }

            // Failures are ignored, so the right image keeps whatever it showed before.
            override fun onErrorResponse(error: VolleyError) {
                    //获取图片失败回调方法
            }
        })
    }

    /**
     * The right text button and the right image are separate views, and each has its own
     * visibility setter.
     */
    fun setRightButtonVisibility(visibility: Int) {
            (findViewById(R.id.textRight) as TextView).visibility = visibility
    }

    fun setRightImageViewOnClickListener(listener: View.OnClickListener) {
            (findViewById(R.id.imageRight) as ImageView).setOnClickListener(listener)
    }

    fun setRightImageViewVisibility(visibility: Int) {
            (findViewById(R.id.imageRight) as ImageView).visibility = visibility
    }

    /**
     * A null or empty title returns early, leaving the previous title unchanged.
     */
    fun setTitleText(title: String?) {
            if (TextUtils.isEmpty(title)) {
                return
            }
            (findViewById(R.id.textTitle) as TextView).text = title
    }
}
