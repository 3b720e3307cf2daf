/*
 * ImageView that draws its drawable as a circle. onMeasure forces a square whose side is the
 * smaller measured dimension. Each onDraw rebuilds a BitmapShader from the current drawable,
 * scales it so the bitmap's shorter side matches the diameter, and paints a circle of that radius.
 * The bitmap is anchored at the top-left, so any extra length on its longer side is cut off at the
 * right or bottom.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.content.Context;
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
import android.widget.ImageView;

/**
 * Discription: 圆形头像ImageView <br>.
 */
public class RoundImageView extends ImageView {
    /**
     * Reused on every draw, with its scale reset each time by updateShader.
     */
    public Matrix matrix = new Matrix();
    public BitmapShader shader;
    public Paint paint;
    /**
     * Set in onMeasure and stays 0 until the first measure pass.
     */
    public int diameter;
    public int radius;
    public RectF viewRect;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * drawable转换成bitmap
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its
        // intrinsic size into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth,
                    intrinsicHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);

            return bitmap;
        }
    }

    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Example: a 200x300 bitmap with a diameter of 100 gives bSize 200 and scale 0.5. It is
        // drawn at 100x150, and the circle shows its top 100x100 square.
        int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float scale = 1.0f * diameter / bSize;
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        // The centre at (radius, radius) relies on the square size set in onMeasure.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured at 300x200, the view becomes 200x200 with radius 100.
        diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = diameter / 2;
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRect = new RectF(0, 0, getWidth(), getHeight());
    }
}
