/*
 * A TextView that always reports itself as focused and ignores focus changes. Each constructor
 * also marks the view focusable.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView

class MpcAutoMarqueeTextView : TextView {
    constructor(context: Context) : super(context){
        isFocusable = true
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        isFocusable = true
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyle : Int) : super(context, attributeSet, defStyle){
        isFocusable = true
    }

    // 始终视为获得焦点，使跑马灯持续滚动
    override fun isFocused(): Boolean {
        return true
    }

    /**
     * Left empty so the superclass focus-change handling never runs, and the forced focus state is
     * not disturbed.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {

    }
}
