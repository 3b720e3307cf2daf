/*
 * Draws a ring split into two colored arcs around a centered bitmap, and animates the colored arc
 * so it runs around the ring while growing and shrinking at uneven speed. initAttributes reads
 * sizes, colors and the image from XML attributes, and fixes the square size that onMeasure later
 * forces on the layout params. Each onDraw advances the angles once through updateAngles, draws,
 * and posts message 0 to the main-thread handler 40 ms later. The handler's invalidate triggers
 * the next onDraw, and dropping all messages on detach ends this loop.
 */
package com.mivaro.epa.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.R;

public class IrregularSpeedCircleView extends View {
    /** 弧开始角 */
    public int startAngle = 0;
    /** 弧扫过角 */
    public int sweepAngle = 0;
    /** 弧线结束角 */
    public int angle = 45;
    /** 环宽度 */
    public int ringSize;
    /** 内环直径 */
    public int innerSize;
    /** 外环直径 */
    public int outerSize;
    /** 逼近速度 */
    public final int TRANSMITION_SPEED = 5;
    /** 匀速角速度 */
    public final int UNIFROM_ANGLE_SPEED = 4;
    /** 变速范围最小变化角度 */
    public final int RANGE_START = 45;
    /** 变速范围最大变化角度 */
    public final int RANGE_END = 210;
    /** 环绘制范围 */
    public RectF ringRect;
    /** 图片范围 */
    public RectF imageRect;
    /** 加速/减速变化系数 */
    public int step = 0;
    /** true：按变化系数变速推进，false：匀速推进 */
    public boolean forward = true;
    /** true：结束角变速推进，false：开始角变速推进 */
    public boolean expanding = true;
    /** 中心图片 */
    public Bitmap imageBitmap;
    /** 普通色 */
    public int normalColor;
    /** 变色 */
    public int irregularColor;
    /** 屏幕密度 */
    public float density;
    /**
     * Message 0 only invalidates and onDraw reposts it, so frames repeat about every 40 ms for as
     * long as the view keeps drawing.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
            }
        }
    };

    public IrregularSpeedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public IrregularSpeedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The default image is decoded first, so imageBitmap is set even when imageId is absent or 0.
     * Color attributes must be strings Color.parseColor accepts, otherwise it throws
     * IllegalArgumentException. Adding 0.5 before the cast rounds the dimensions.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.irregularCircle);
        imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.efb);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.irregularCircle_imageId) {
                int id = ta.getResourceId(attr, 0);
                if (id != 0) {
                    imageBitmap = BitmapFactory.decodeResource(getResources(), id);
                }
            } else if (attr == R.styleable.irregularCircle_normalcolor) {
                String normalcolor = ta.getString(attr);
                normalColor = Color.parseColor(normalcolor);
            } else if (attr == R.styleable.irregularCircle_irregularcolor) {
                String irregularcolor = ta.getString(attr);
                irregularColor = Color.parseColor(irregularcolor);
            } else if (attr == R.styleable.irregularCircle_innerSize) {
                innerSize = (int) (ta.getDimension(attr, 0) + 0.5);
            } else if (attr == R.styleable.irregularCircle_ringSize) {
                ringSize = (int) (ta.getDimension(attr, 0) + 0.5);
            }
        }
        // With innerSize 100 and ringSize 10, outerSize is 120 and the view is 140 square.
        // ringRect spans 10..130, so the ring stroke of width 10 covers 5..15 and 125..135.
        // imageSize 35 gives an image rect of 35..105, centered on 70.
        outerSize = innerSize + ringSize * 2;
        ringRect = new RectF(ringSize, ringSize, outerSize + ringSize, outerSize + ringSize);
        int imageSize = (outerSize + ringSize * 2) / 4;
        imageRect = new RectF(imageSize, imageSize, imageSize * 3.0f, imageSize * 3.0f);
        ta.recycle();
    }

    /**
     * Runs a two-phase cycle once per frame. In the forward phase, while sweep stays within
     * RANGE_START..RANGE_END, step climbs by one up to UNIFROM_ANGLE_SPEED and multiplies the
     * speed of the end angle when expanding, or of the start angle when shrinking. Leaving the
     * range switches to the reverse phase, which walks the sweep back at one degree per frame.
     * From the initial angles 0/45 and sweep 0, the first three calls give sweeps 45, 46, 46 and
     * then begin a shrinking phase.
     */
    public final void updateAngles() {
        startAngle = startAngle % 360;
        angle = angle % 360;
        if (forward) {//正向变化
            if (expanding && sweepAngle >= RANGE_START && sweepAngle <= RANGE_END) {//加速
                if (++step > UNIFROM_ANGLE_SPEED) {
                    step = UNIFROM_ANGLE_SPEED;
                }
                startAngle = startAngle + TRANSMITION_SPEED;
                angle = angle + TRANSMITION_SPEED * step;
            } else if (!expanding && sweepAngle >= RANGE_START && sweepAngle <= RANGE_END) {//减速
                if (++step > UNIFROM_ANGLE_SPEED) {
                    step = UNIFROM_ANGLE_SPEED;
                }
                startAngle = startAngle + TRANSMITION_SPEED * step;
                angle = angle + TRANSMITION_SPEED;
            } else {
                forward = !forward;
            }
        } else {//反向加速
            if (sweepAngle >= RANGE_END) {
                startAngle = startAngle + TRANSMITION_SPEED;
                angle = angle + UNIFROM_ANGLE_SPEED;
            } else if (sweepAngle <= RANGE_START) {//匀速
                startAngle = startAngle + UNIFROM_ANGLE_SPEED;
                angle = angle + TRANSMITION_SPEED;
            } else {
                // Back inside the range, the speed ramp restarts and growing and shrinking swap. A
                // phase that overshot RANGE_END now shrinks, and one that undershot RANGE_START
                // now grows.
                step = 0;
                forward = !forward;
                expanding = !expanding;
            }
        }
        // Measures the colored arc clockwise from start to end and adds 360 across the wrap, e.g.
        // start 350 and end 20 give 30. Equal angles give 360, a full ring.
        sweepAngle = angle > startAngle ? (angle - startAngle) : (angle - startAngle + 360);
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping every pending message stops the redraw loop, so no invalidate arrives after the
        // view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ringSize);
        updateAngles();
        // The colored arc covers sweepAngle from startAngle and the plain arc covers the remaining
        // 360 - sweepAngle from its end, so together they close the ring.
        paint.setColor(irregularColor);
        canvas.drawArc(ringRect, startAngle % 360, sweepAngle, false, paint);
        paint.setColor(normalColor);
        canvas.drawArc(ringRect, angle, 360 - sweepAngle, false, paint);
        canvas.drawBitmap(imageBitmap, null, imageRect, paint);
        // Removing first keeps at most one tick pending, so extra onDraw calls from other
        // invalidations do not start parallel loops that would speed up the animation.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 40);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = outerSize + ringSize * 2;
        params.width = outerSize + ringSize * 2;
        setLayoutParams(params);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
