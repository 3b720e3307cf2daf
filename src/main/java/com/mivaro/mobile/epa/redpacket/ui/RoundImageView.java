/*
 * Draws its drawable clipped to a circle or a rounded rectangle by painting with a BitmapShader.
 * The constructor reads the shape type, circle by default, and the corner radius, 10 dp by
 * default, from styled attributes. For circles, onMeasure squares the view and records imageSize
 * and radius; for rounded rectangles, onSizeChanged or setType build borderRect. Each onDraw
 * rebuilds the shader from the current drawable, scaled to fill the shape, and draws the circle or
 * rounded rectangle with it.
 */
package com.mivaro.mobile.epa.redpacket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.mivaro.mobile.epa.redpacket.R;

/**
 * 圆角图片控件
 */
public class RoundImageView extends ImageView {
    /**
     * Only TYPE_CIRCLE and TYPE_ROUND are drawn differently; onDraw draws any other value as a
     * circle.
     */
    public int type;
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    public BitmapShader shader;
    public Matrix shaderMatrix = new Matrix();
    public Paint paint;

    public int borderRadius;//圆角矩形时的圆角
    public RectF borderRect;//圆角矩形时的矩形

    /**
     * Set only in onMeasure while the type is circle; onDraw uses radius both as the centre
     * coordinate and as the radius.
     */
    public int radius;
    public int imageSize;


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);

        //获取styled属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedpacketsRoundImageView);
        borderRadius = ta.getDimensionPixelSize(R.styleable.RedpacketsRoundImageView_redpacketsborderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        type = ta.getInt(R.styleable.RedpacketsRoundImageView_redpacketstype, TYPE_CIRCLE);
        ta.recycle();
    }


    /**
     * 将图片装换成bitmap
     *
     * @param drawable
     * @return
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is; any other drawable is rendered at
        // its intrinsic size into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * 根据当前图片更新着色器
     */
    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        Bitmap bitmap = drawableToBitmap(drawable);
        //将bitmap设置为shader
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        switch (type) {
            case TYPE_CIRCLE:
                int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Example: imageSize 200 and a 400x300 bitmap give 200/300, about 0.67, so the
                // shorter side fills the circle's diameter.
                scale = 1.0f * imageSize / bSize;
                break;
            case TYPE_ROUND:
                // Taking the larger ratio makes the bitmap cover the whole view: a 300x100 view
                // and a 150x150 bitmap give max(2, 0.67) = 2.
                scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                break;
        }

        // The scale is about the origin, so the bitmap stays anchored at the top-left and any
        // overflow is cut off on the right or bottom.
        shaderMatrix.setScale(scale, scale);//按比例缩放
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);//设置画笔的着色器
    }

    //将dp转为像素
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }


    //绘制
    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;
        // The shader is rebuilt on every draw so that a changed drawable or a new size is picked
        // up.
        updateShader();
        switch (type) {
            default://绘制圆形
                canvas.drawCircle(radius, radius, radius, paint);
                break;
            case TYPE_ROUND://绘制圆角矩形
                // borderRect is created in onSizeChanged while type is TYPE_ROUND, or in setType.
                canvas.drawRoundRect(borderRect, borderRadius, borderRadius, paint);
                break;
        }


    }

    //测量控件尺寸
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        switch (type) {
            case TYPE_CIRCLE:
                int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
                imageSize = width;
                radius = width / 2;
                //将宽和高设为相同值
                setMeasuredDimension(width, width);
                break;
            case TYPE_ROUND:
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        switch (type) {
            case TYPE_CIRCLE:
                break;
            case TYPE_ROUND:
                //绘制矩形
                borderRect = new RectF(0, 0, getWidth(), getHeight());
                break;
        }
    }

    /**
     * Takes dp and stores pixels, and redraws only when the pixel value actually changes.
     */
    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius == dp2px(borderRadius))
            return;
        this.borderRadius = dp2px(borderRadius);
        invalidate();
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // After the inequality check, any unknown value is coerced to TYPE_CIRCLE.
            if (type != TYPE_ROUND && type != TYPE_CIRCLE)
                this.type = TYPE_CIRCLE;
            if (this.type == TYPE_ROUND)
                borderRect = new RectF(0, 0, getWidth(), getHeight());
            // requestLayout leads to a new measure pass, so switching to circle recomputes
            // imageSize and radius.
            requestLayout();
        }
    }


}
