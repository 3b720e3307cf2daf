/*
 * Draws 21 white rounded bars as a recording level meter whose bars shrink toward the middle as
 * the level falls. setEffect turns nowNum/maxNum into offsetVertical and invalidates. onDraw
 * combines offsetVertical with each bar's distance from the centre bar into an inset applied
 * equally at the top and bottom. The view always measures itself at totalWidth by ticksMaxHeight
 * and ignores parent constraints.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.snmessenger.util.DensityUtils;

/**
 * 录音音效控件，调用setEffect(a,b)设置音效，a为当前频率，b为最高频率
 * 这个版本的音效长度是固定的。
 *
 */

public class LineSoundEffectView extends View {

    private Paint paint;
    
    /**
     * 线条的数量
     */
    public final int ticksNumber = 21;

    /**
     * 音效竖线的宽度
     */
    public final int ticksWidth = DensityUtils.dip2px(getContext(), 3);
    /**
     * 音效竖线的间隔
     */
    public final int dividerWidth = DensityUtils.dip2px(getContext(), 5);
    /**
     * 线条最大高度
     */
    public final int ticksMaxHeight = DensityUtils.dip2px(getContext(), 30);
    /**
     * 线条最小高度
     */
    public final int ticksMinHeight = DensityUtils.dip2px(getContext(), 6);
    /**
     * 高度修正，取最大高度与最小高度之差的一半
     */
    public final int fixOffset = (ticksMaxHeight - ticksMinHeight)/2;

    /**
     * 代码主动计算出一个总长度以供使用
     */
    public final int totalWidth = ticksWidth * ticksNumber + (dividerWidth * (ticksNumber - 1));


    /**
     * 竖直方向的偏移
     */
    private int offsetVertical = 0;

    /**
     * 全控件上现有线条的总数量
     */
    private int totalNum = ticksNumber;

    public LineSoundEffectView(Context context) {
        super(context);
        init();
    }

    public LineSoundEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public LineSoundEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        offsetVertical = fixOffset;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < totalNum; i++) {

            int offset = 0;

            int bottom = ticksMaxHeight - offsetVertical;

            if (offsetVertical <= fixOffset) {
                // 只对偶数线条按距离中心的距离偏移
                if (i % 2 == 0) {
                    // The centre bar is index 10 (21 / 2), and odd bars get no distance offset, so
                    // they stay tall at high levels. At density 1 with offsetVertical 0, bar 0 is
                    // 10 from the centre, which gives inset 10 and height 30 - 20 = 10 px.
                    offset = Math.abs(i < totalNum / 2 ? totalNum / 2 - i : i - totalNum / 2);
                }
            } else {
                // 按距离中心的距离对5取余偏移
                offset = Math.abs(i < totalNum / 2 ? totalNum / 2 - i : i - totalNum / 2) % 5;
            }

            // Clamps the inset at fixOffset so no bar drops below ticksMinHeight. With
            // offsetVertical 5, bar 4 gets 5 + 6 = 11, while bar 0 (5 + 10) clamps to 12 and
            // becomes a 6 px bar.
            if(offsetVertical + offset <= fixOffset)
                offset += offsetVertical;
            else
                offset = fixOffset;

            bottom = ticksMaxHeight - offset;

            paint.setAlpha(255);
            canvas.drawRoundRect(new RectF(
                    (dividerWidth + ticksWidth) * i,
                    offset,
                    (dividerWidth + ticksWidth) * i + ticksWidth,
                    bottom
                    ), ticksWidth/2, ticksWidth/2, paint);
        }
    }


    /**
     * 控件尺寸固定为总长度和线条最大高度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(totalWidth, ticksMaxHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press is consumed and only redraws the view; other actions get the default View
            // handling.
            case MotionEvent.ACTION_DOWN:
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置音效
     * @param nowNum  当前频率
     * @param maxNum  最高频率
     */
    public void setEffect(int nowNum, int maxNum)
    {
        // nowNum equal to maxNum gives t 0 and full-height bars; nowNum 0 gives t 1, an inset of
        // fixOffset, and every bar at minimum height.
        float t = 1 - nowNum * 1f/maxNum;
        offsetVertical = (int)(fixOffset*t);
        invalidate();
    }

}
