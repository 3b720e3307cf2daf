/*
 * Draws an image view with rounded corners and an optional stroked border. onSizeChanged records
 * the size and derives the corner radii and the border and content rectangles. onDraw then draws
 * the image shrunk inside an offscreen layer, masks it to a rounded rectangle and strokes the
 * border on top. Radii and rectangles are recomputed only in onSizeChanged, so setBorder and
 * setCornerRadius must be called before the view is sized for their values to reach the drawing.
 */
package com.mivaro.mobile.paysdk.pay.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class RoundCornerImageView extends AppCompatImageView {
    /**
     * 圆角弧度
     */
    public int cornerRadius = 10;

    /**
     * 是否画边框，默认不画
     */
    public boolean hasBorder;
    /**
     * 边框宽度
     */
    public int borderWidth;
    /**
     * 边框颜色
     */
    public int borderColor;

    public Path clipPath;
    public Paint paint;
    /**
     * 外层圆角弧度
     */
    public float[] outerRadii;
    /**
     * 内层圆角弧度
     */
    public float[] innerRadii;
    public RectF borderRect;
    public RectF contentRect;

    public int viewWidth;
    public int viewHeight;

    /**
     * 用于抠出图片
     */
    public Xfermode xfermode;

    public Context context;


    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        clipPath = new Path();
        paint = new Paint();

        this.context=context;

        // Eight values, an x and a y radius for each corner, as Path.addRoundRect expects.
        outerRadii = new float[8];
        innerRadii = new float[8];

        borderRect = new RectF();
        contentRect = new RectF();

        // DST_IN keeps the already drawn image only where the mask is drawn.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }


    public final void computeRadii() {
        for (int i = 0; i < outerRadii.length; i++) {
            outerRadii[i] = cornerRadius;
            // The inner radius is reduced by half the border width, for example radius 10 and
            // border 4 give 8.
            innerRadii[i] = cornerRadius - borderWidth / 2f;
        }
    }

    public final void drawBorder(Canvas canvas) {
        drawRoundRectBorder(canvas, borderWidth, borderColor, borderRect, outerRadii);
    }

    /**
     * 绘制圆角矩形边框
     */
    public final void drawRoundRectBorder(Canvas canvas, int width, int color, RectF rectF, float[] radiusArray) {
        setupBorderPaint(width, color);
        // clipPath is shared with onDraw, so setupBorderPaint must reset it before this path is
        // added.
        clipPath.addRoundRect(rectF, radiusArray, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    public final void setupBorderPaint(int width, int color) {
        clipPath.reset();
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final void updateBorderRect() {
        float width = borderWidth / 2f;
        // Insetting by half the width keeps the whole stroke inside the view: with border 4 on a
        // 100x100 view the rectangle runs from 2 to 98, and the stroke covers 0 to 4 and 96 to
        // 100.
        borderRect.set(width, width, viewWidth - width, viewHeight - width);
    }

    public final void updateContentRect() {
        contentRect.set(0f, 0f, viewWidth, viewHeight);
    }


    @Override
    public void onDraw(Canvas canvas) {
        //新建图层
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        //缩放view，去除view边框画笔
        canvas.scale(
                (viewWidth - borderWidth * 2) * 1f / viewWidth,
                (viewHeight - borderWidth * 2) * 1f / viewHeight,
                viewWidth / 2f,
                viewHeight / 2f
        );
        // The image is drawn under the scale, so on a 100x100 view with border 4 each axis is
        // scaled by 92/100 about the centre, leaving a 4 pixel ring for the border; with no border
        // the factor is 1.
        super.onDraw(canvas);

        paint.reset();
        clipPath.reset();
        // The mask is also drawn under the same scale, so it shrinks with the image.
        clipPath.addRoundRect(contentRect, innerRadii, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        canvas.drawPath(clipPath, paint);

        // The xfermode is cleared because setupBorderPaint does not reset the paint, and the
        // border would otherwise be drawn with DST_IN.
        paint.setXfermode(null);
        //恢复图层
        canvas.restore();
        if (hasBorder) {
            drawBorder(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        computeRadii();
        updateBorderRect();
        updateContentRect();
    }

    /**
     * 设置边框参数
     **/
    public void setBorder(int radius, int width, int color) {
        this.hasBorder = true;
        this.borderWidth = width;
        this.borderColor = color;
        // Unlike setCornerRadius, the radius here is used as given, without dip conversion.
        this.cornerRadius = radius;
    }

    public void setCornerRadius(int cornerRadius) {
        if(context!=null){
            this.cornerRadius  = ResUtil.dip2px(context,cornerRadius);
        }else{
            // Falls back to 10 pixels when the view was built with a null context.
            this.cornerRadius = 10;
        }

    }
}
