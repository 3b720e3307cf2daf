/*
 * Draws a View inline in text by rendering it to a bitmap. getDrawable measures and lays out the
 * view at the given size, exactly when positive and otherwise at its own size, and wraps its
 * drawing cache in a BitmapDrawable. That drawable is reused until its bitmap is missing or
 * recycled. draw centres it vertically in its line instead of placing it on the baseline.
 */
package com.selterel.coreviews.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

public class ViewSpan extends DynamicDrawableSpan {

    public View view;
    public Drawable drawable;
    public int width, height;

    /**
     * A positive size is imposed exactly; 0 or a negative size lets the view choose its own size
     * along that axis.
     */
    public final int toMeasureSpec(int dimen) {
        if (dimen > 0) {
            return View.MeasureSpec.makeMeasureSpec(dimen, View.MeasureSpec.EXACTLY);
        } else {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * Only bitmap drawables are checked for a lost bitmap; any other non-null drawable is always
     * reused.
     */
    public final boolean needsRebuild() {
        boolean rebuild = false;

        if (drawable == null) {
            rebuild = true;
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                rebuild = true;
            }
        }
        return rebuild;
    }

    public ViewSpan(View view, int width, int height) {
        super();
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable() {
        if (!needsRebuild()) {
            return drawable;
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        view.measure(toMeasureSpec(width), toMeasureSpec(height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = view.getDrawingCache();
        drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
        // Bounds use the measured size, which equals the requested size when one is given.
        drawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        canvas.save();

        // 使图片居中于ImageSpan所在的行,默认是居下
        int transY = (bottom - top - b.getBounds().height()) / 2 + top;
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }
}
