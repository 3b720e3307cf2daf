/*
 * Draws an animated success mark: a check stroke and a circular arc around the view centre, both
 * in the same colour. Each onDraw schedules another draw 50 ms later. The progress field moves the
 * animation through stages, raising the check's alpha and lengthening the arc until both are drawn
 * at full strength. After that, the last stage repeats the final picture.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SnView extends View {
    public Paint arcPaint;    //进度条画笔
    public int radius;        //内阴影背景半径
    /**
     * Serves both as the stage selector in onDraw and as the arc sweep in degrees; it starts at 0
     * and only grows.
     */
    public int progress;     //记录对的刻度的增长
    public Path checkPath;  //勾笔的路劲
    public Paint checkPaint;  //勾的画笔
    /**
     * Starts at 1 and grows on the early frames; checkPaint keeps its default alpha until the
     * first draw sets it.
     */
    public int alpha;   //控制透明度的值
    public Context context;

    public SnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Being final, it cannot be overridden by a subclass whose fields would still be unset when
     * the constructors call it.
     */
    public final void init(Context context) {
        this.context = context;
        checkPath = new Path();

        arcPaint = new Paint(1536);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xff80d6ab);
        arcPaint.setStrokeWidth(CaptchaConfig.dpToPx(context, 2));
        arcPaint.setStyle(Paint.Style.STROKE);

        alpha = 1;
        checkPaint = new Paint(1536);
        checkPaint.setAntiAlias(true);
        checkPaint.setColor(0xff80d6ab);
        checkPaint.setStrokeWidth(CaptchaConfig.dpToPx(context, 3));
        checkPaint.setStyle(Paint.Style.STROKE);
    }

    public SnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //刷新
        radius = CaptchaConfig.dpToPx(context, 12);
        // Queues the next frame before drawing, so the view keeps redrawing about every 50 ms for
        // as long as it is drawn, even after the animation reaches its last stage.
        postInvalidateDelayed(50);
        super.onDraw(canvas);
        // Worked sequence from progress 0: frames at 0 and 80 use this branch (alpha 31, then 61),
        // 160 and 200 use the next (alpha 101, 141), and 240 uses the third (alpha 171). Then 320,
        // 380, 440, 500 and 560 use the fourth (alpha 255), and from 620 on the last branch runs.
        if (progress <= 100) {
            alpha += 30;
            checkPaint.setAlpha(alpha);
            // The check's three points are scaled from radius in integer arithmetic around the
            // view centre; with radius 33 px the first point is 19 px left of and 3 px above
            // centre (33*13/22 = 19, 33*2/22 = 3).
            checkPath.moveTo(getWidth() / 2 - radius * 13 / 22,
                    getHeight() / 2 - radius * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - radius * 2 / 22,
                    getHeight() / 2 + radius * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + radius * 22 / 22,
                    getHeight() / 2 - radius * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);
            // The check is drawn first, in view coordinates; translating afterwards lets the oval
            // be built around the origin, so the arc is centred on the view.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-radius, -radius, radius, radius);
            // The sweep is negative, so from 300 degrees (measured clockwise from the 3 o'clock
            // direction) the arc grows counterclockwise by progress degrees.
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress += 80;
        } else if (progress > 100 && progress <= 200) {
            alpha += 40;
            checkPaint.setAlpha(alpha);
            checkPath.moveTo(getWidth() / 2 - radius * 13 / 22,
                    getHeight() / 2 - radius * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - radius * 2 / 22,
                    getHeight() / 2 + radius * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + radius * 22 / 22,
                    getHeight() / 2 - radius * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-radius, -radius, radius, radius);
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress += 40;
        } else if (progress > 200 && progress <= 300) {
            alpha += 30;
            checkPaint.setAlpha(alpha);
            checkPath.moveTo(getWidth() / 2 - radius * 13 / 22,
                    getHeight() / 2 - radius * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - radius * 2 / 22,
                    getHeight() / 2 + radius * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + radius * 22 / 22,
                    getHeight() / 2 - radius * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-radius, -radius, radius, radius);
            canvas.drawArc(oval, 300, -progress, false, arcPaint);
            progress += 80;
        } else if (progress > 300 && progress < 600) {
            // From here alpha is pinned at 255 and the sweep is fixed at 300 degrees instead of
            // following progress.
            alpha = 255;
            checkPaint.setAlpha(alpha);
            checkPath.moveTo(getWidth() / 2 - radius * 13 / 22,
                    getHeight() / 2 - radius * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - radius * 2 / 22,
                    getHeight() / 2 + radius * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + radius * 22 / 22,
                    getHeight() / 2 - radius * 16 / 22);
            canvas.drawPath(checkPath, checkPaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-radius, -radius, radius, radius);
            canvas.drawArc(oval, 300, -300, false, arcPaint);
            progress += 60;
        } else {
            // Final stage: progress no longer changes, and the path is reset before it is rebuilt,
            // so it holds one copy of the check per frame.
            checkPath.reset();
            checkPath.moveTo(getWidth() / 2 - radius * 13 / 22,
                    getHeight() / 2 - radius * 2 / 22);
            checkPath.lineTo(getWidth() / 2 - radius * 2 / 22,
                    getHeight() / 2 + radius * 10 / 22);
            checkPath.lineTo(getWidth() / 2 + radius * 22 / 22,
                    getHeight() / 2 - radius * 16 / 22);

            canvas.drawPath(checkPath, checkPaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF oval = new RectF(-radius, -radius, radius, radius);
            canvas.drawArc(oval, 300, -300, false, arcPaint);
        }
    }
}
