/*
 * Image view that replaces ImageView's own drawing. Its drawable is resized to fit between
 * ViewUtils.sMinImageSize and sMaxImageSize, centred over the view and cropped by the view edges,
 * then cut to the shape of a mask drawable. Drawing happens in an offscreen layer, so the mask,
 * drawn with DST_IN, keeps drawable pixels only where the mask is opaque. Only the two-argument
 * constructor reads the mask attribute; the others leave it null and the image draws unmasked.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ViewUtils;

public class MaskShapeImage extends AppCompatImageView {

    private static final String TAG = MaskShapeImage.class.getSimpleName();
    private Drawable mMask;

    public MaskShapeImage(Context context) {
        super(context);
    }

    public MaskShapeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性中的遮罩图
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskShapeImage);
        // Index 0 is the first attribute of the MaskShapeImage styleable; a missing attribute
        // yields null.
        mMask = a.getDrawable(0);
        a.recycle();
    }

    public MaskShapeImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param bitmapSize w,h
     */
    private float[] adjustZoomDimen(float[] bitmapSize) {
        // Enlarging is tried first, and shrinking only when the image was not enlarged, so a size
        // is never both grown and reduced.
        if (!adjustZoomInDimen(bitmapSize)) {
            adjustZoomOutDimen(bitmapSize);
        }
        return bitmapSize;
    }

    /**
     * @param bitmapSize w,h
     */
    private boolean adjustZoomInDimen(float[] bitmapSize) {
        // Drawables without an intrinsic size report -1, so such sizes come back unchanged.
        if ((bitmapSize[0] <= 0) || (bitmapSize[1] <= 0)) {
            return false;
        }
        // 放大
        float maxScale = 1;
        if (bitmapSize[0] < ViewUtils.sMinImageSize) {
            // The side furthest below the minimum sets the factor: with a minimum of 100, a 50x80
            // image gets max(2, 1.25) = 2 and becomes 100x160.
            maxScale = ViewUtils.sMinImageSize / bitmapSize[0];
        }
        if (bitmapSize[1] < ViewUtils.sMinImageSize) {
            maxScale = Math.max(maxScale, ViewUtils.sMinImageSize / bitmapSize[1]);
        }
        bitmapSize[0] *= maxScale;
        bitmapSize[1] *= maxScale;
        if (maxScale > 1) {
            return true;
        }
        return false;
    }

    /**
     * @param bitmapSize w,h
     */
    private boolean adjustZoomOutDimen(float[] bitmapSize) {
        if ((bitmapSize[0] <= 0) || (bitmapSize[1] <= 0)) {
            return false;
        }
        float maxScale = 1;
        // The side furthest above the maximum sets the factor: with a maximum of 1000, a 3000x600
        // image gets 3 and becomes 1000x200.
        if (bitmapSize[0] > ViewUtils.sMaxImageSize) {
            maxScale = bitmapSize[0] / ViewUtils.sMaxImageSize;
        }
        if (bitmapSize[1] > ViewUtils.sMaxImageSize) {
            maxScale = Math.max(maxScale, bitmapSize[1] / ViewUtils.sMaxImageSize);
        }
        float newBitmapWidth = bitmapSize[0] / maxScale;
        float newBitmapHeight = bitmapSize[1] / maxScale;
        // 如果是长瘦型图片，应该重新计算maxScale
        if ((newBitmapWidth < ViewUtils.sMinImageSize) || (newBitmapHeight < ViewUtils.sMinImageSize)) {
            maxScale = Math.min(bitmapSize[0] / ViewUtils.sMinImageSize, bitmapSize[1] / ViewUtils.sMinImageSize);
        }
        bitmapSize[0] /= maxScale;
        bitmapSize[1] /= maxScale;
        if (maxScale > 1) {
            return true;
        }
        return false;
    }

    private void drawDrawableSection(Canvas canvas, Drawable drawable, int viewWidth, int viewHeight) {

        float[] bitmapSize = new float[] { drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() };
        adjustZoomDimen(bitmapSize);

        int drawableWidth = (int) bitmapSize[0];
        int drawableHeight = (int) bitmapSize[1];
        int boundLeft = 0;
        int boundRight = viewWidth;
        // An oversized side gets bounds spreading equally past both view edges, which centres it:
        // view width 300 and drawable width 500 give left -100 and right 400. A side no larger
        // than the view is stretched to exactly the view size.
        if (drawableWidth > viewWidth) {
            boundRight = (boundRight + drawableWidth) / 2;
            boundLeft = -(drawableWidth - viewWidth) / 2;
        }
        int boundTop = 0;
        int boundBottom = viewHeight;
        if (drawableHeight > viewHeight) {
            boundBottom = (boundBottom + drawableHeight) / 2;
            boundTop = -(drawableHeight - viewHeight) / 2;
        }

        // 图片超过硬件加速尺寸时，先绘制到位图再显示
        if (UiUtils.exceedHardwareAccelerationSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            // The drawable is rendered into a canvas-sized bitmap with the same centred bounds,
            // and that bitmap is then drawn over the view's width and height.
            Bitmap srcBitmap = drawableToBitmap(drawable, canvas.getWidth(), canvas.getHeight(),
                    new Rect(boundLeft, boundTop, boundRight, boundBottom));
            BitmapDrawable newDrawable = new BitmapDrawable(getResources(), srcBitmap);

            // The callback is detached while the bounds change and drawing happens, so
            // invalidateSelf calls made meanwhile do not reach the view and request another
            // redraw; it is put back afterwards.
            Drawable.Callback cb = newDrawable.getCallback();
            newDrawable.setCallback(null);
            newDrawable.setBounds(0, 0, viewWidth, viewHeight);
            newDrawable.draw(canvas);
            newDrawable.setCallback(cb);

        } else {
            Drawable.Callback cb = drawable.getCallback();
            drawable.setCallback(null);
            drawable.setBounds(boundLeft, boundTop, boundRight, boundBottom);
            drawable.draw(canvas);
            drawable.setCallback(cb);
        }

    }

    private Bitmap drawableToBitmap(Drawable drawable, int width, int height, Rect rect) {

        // Opaque drawables use RGB_565, half the memory of ARGB_8888; any other opacity keeps an
        // alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        drawable.draw(canvas);
        return bitmap;
    }

    private void paintSrcBitmap(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            canvas.drawColor(0); // 透明

            // The offscreen layer confines the DST_IN mask to the drawable just drawn and leaves
            // whatever is behind the view intact; restoreToCount composites the result back.
            int sc2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            drawDrawableSection(canvas, drawable, width, height);
            if (mMask != null) {
                // Only NinePatch and Bitmap masks get DST_IN; a mask of any other drawable type is
                // painted over the image normally.
                if (mMask instanceof NinePatchDrawable) {
                    ((NinePatchDrawable) mMask).getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                } else if (mMask instanceof BitmapDrawable) {
                    ((BitmapDrawable) mMask).getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                }
                Drawable.Callback cb = mMask.getCallback();
                mMask.setCallback(null);
                // The mask is stretched over the whole measured size of the view.
                mMask.setBounds(0, 0, width, height);
                mMask.draw(canvas);
                mMask.setCallback(cb);
            }
            canvas.restoreToCount(sc2);

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so ImageView's scale type and image matrix have no effect on
        // what is drawn.
        paintSrcBitmap(canvas);
    }
}
