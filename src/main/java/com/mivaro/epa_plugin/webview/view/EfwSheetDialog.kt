/*
 * Shows a bottom sheet dialog with three text buttons that slides and fades in when shown and out
 * when dismissed. setListeners only stores the click listeners. onCreate, which runs on the first
 * show, sizes the window and attaches them to the buttons. dismiss() does not close the window at
 * once: it starts the exit animation, and the real Dialog dismissal is posted once that animation
 * ends.
 */
package com.mivaro.epa_plugin.webview.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.mivaro.epa_plugin.webview.R

class EfwSheetDialog(context: Context)
    : Dialog(context, R.style.EfwSheetStyle) {
    private lateinit var contentView: View

    private var takeListener: View.OnClickListener? = null

    private var chooseListener: View.OnClickListener? = null

    private var cancelListener: View.OnClickListener? = null

    /**
     * True from the start of the exit animation until its end, so repeated dismiss calls do not
     * restart it.
     */
    private var isAnimatingOut = false

    companion object

    /**
     * Animate the dialog out of view.
     */
    fun animateOut() {
        // Moves the content down by its own full height while alphaAnimation fades it out.
        val translateAnimation: Animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f)

        val alphaAnimation: Animation = AlphaAnimation(1.0f, 0.0f)

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = 200
        // fillAfter keeps the content hidden in its final state until the posted dismissal removes
        // the window.
        animationSet.fillAfter = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimatingOut = false
                val w = window
                if (w != null) {
                    val decorView = w.decorView
                    if (decorView != null) {
                        // Calls Dialog.dismiss directly, because this class's own dismiss would
                        // only start another exit animation. Any exception it throws is swallowed.
                        decorView.post {
                            try {
                                super@EfwSheetDialog.dismiss()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }

            override fun onAnimationStart(animation: Animation) {
                isAnimatingOut = true
            }
        })
        contentView.startAnimation(animationSet)
    }

    /**
     * Animate the dialog into view.
     */
    fun animateIn() {
        val translateAnimation: Animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)

        val alphaAnimation: Animation = AlphaAnimation(0.0f, 1.0f)

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = 200
        animationSet.fillAfter = true
        contentView.startAnimation(animationSet)
    }

    /**
     * Once the sheet has been created, this does not close the dialog. The close happens when the
     * exit animation ends.
     */
    override fun dismiss() {
        // Before onCreate has run there is no view to animate, so the dialog is dismissed
        // immediately.
        if (!::contentView.isInitialized) {
            super.dismiss()
            return
        }
        if (!isAnimatingOut) {
            // Only gracefully animate out once
            animateOut()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 去除默认的padding
        window?.decorView?.setPadding(0, 0, 0, 0)
        //获取到当前window的布局参数
        val layoutParams = window?.attributes
        //设置高度为自适应
        layoutParams?.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
        //设置位于底部居中
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        // 设置宽度
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        // Uses the shorter screen side, so a 1080 by 2340 screen gets a 1080-pixel-wide sheet in
        // both portrait and landscape.
        layoutParams?.width = (if (screenWidth < screenHeight) screenWidth else screenHeight)

        window?.attributes = layoutParams
        setCanceledOnTouchOutside(true)
        // Click listeners are read from the fields here, so setListeners must be called before the
        // first show.
        contentView = View.inflate(context, R.layout.efw_dialog_sheet, null)
        setContentView(contentView)
        findViewById<TextView>(R.id.takePhoto).setOnClickListener(takeListener)
        findViewById<TextView>(R.id.chooseImage).setOnClickListener(chooseListener)
        findViewById<TextView>(R.id.cancel).setOnClickListener(cancelListener)
    }

    fun setListeners(takeListener: View.OnClickListener, chooseListener: View.OnClickListener,
                     cancelListener: View.OnClickListener, dismissLisrenr: DialogInterface.OnDismissListener): EfwSheetDialog {
        this.takeListener = takeListener
        this.chooseListener = chooseListener
        this.cancelListener = cancelListener
        // This dismiss listener fires only on the real dismissal, which comes after the exit
        // animation ends.
        setOnDismissListener(dismissLisrenr)
        return this
    }

    override fun show() {
        // super.show runs onCreate on first display, so contentView exists before animateIn uses
        // it.
        super.show()
        animateIn()
    }

}
