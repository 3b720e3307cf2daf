package com.mivaro.mobile.epa.kits.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.zxing.camera.CameraManager;

/**
 * Darkens everything outside the camera framing rect and, while scanning, draws a frame border and
 * a blinking laser line inside it.
 */
public final class ViewfinderView extends View {

    /**
     * Laser alpha steps, one per redraw; at 100 ms per redraw the eight steps make one blink about
     * every 800 ms.
     */
    public static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    public final Paint paint;
    public Bitmap resultBitmap;
    public final int maskColor;
    public final int resultColor;
    public final int frameColor;
    public final int laserColor;
    public final int resultPointColor;
    public int scannerAlphaIndex;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        // Colors are read once here so onDraw() does no resource lookups per frame.
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.kits_viewfinder_mask);
        resultColor = resources.getColor(R.color.kits_result_view);
        frameColor = resources.getColor(R.color.kits_black);
        laserColor = resources.getColor(R.color.kits_red);
        resultPointColor = resources.getColor(R.color.kits_possible_result_points);
        scannerAlphaIndex = 0;
    }

    /**
     * Shows a decoded bitmap in place of the laser until drawViewfinder() clears it.
     */
    public void drawResultBitmap(final Bitmap barcode) {
        this.resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {

    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a framing rect nothing is drawn and no further redraw is scheduled.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The framing rect's right and bottom edges are treated as inclusive, hence the +1 on the
        // mask edges beside and below it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // Draw a two pixel solid black border inside the framing rect
            paint.setColor(frameColor);
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // Draw a red "laser scanner" line through the middle to show decoding is active
            paint.setColor(laserColor);
            // Advance the index after reading it, wrapping at eight so it never leaves the array.
            paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
            scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
