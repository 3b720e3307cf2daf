package com.mivaro.mobile.epa.mpc.view.ui.picker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The index letters down the side of the city list. Touching or sliding over a letter tells the
 * listener which letter is under the finger.
 */
class SideLetterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attrs, defStyle) {

    interface OnLetterChangedListener {
        fun onLetterChanged(s: String)
    }

    private var letters: List<String> = emptyList()
    private var listener: OnLetterChangedListener? = null
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
    }

    fun setLetterList(list: List<String>?) {
        letters = list ?: emptyList()
        invalidate()
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        paint.textSize = cell * 0.6f
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#247CF0") else Color.parseColor("#666666")
            canvas.drawText(letters[i], width / 2f, cell * i + cell * 0.8f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return super.onTouchEvent(event)
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
            }
            else -> if (index != choose) {
                choose = index
                listener?.onLetterChanged(letters[index])
                invalidate()
            }
        }
        return true
    }
}
