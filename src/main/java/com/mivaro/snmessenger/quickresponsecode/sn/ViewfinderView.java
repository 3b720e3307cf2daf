/*
 * Draws the scanner overlay: a darkened mask outside a frame rectangle, a 1 dp white border,
 * corner brackets, and a scan-line bitmap that moves 10 px down the frame on each redraw. Each
 * scan-line pass schedules a partial redraw of the frame area after 50 ms, which keeps the
 * animation running. The frame comes from the display size on first draw unless setRectFrame
 * supplies one. A non-null result bitmap switches the mask color and hides the scan line.
 */
package com.mivaro.snmessenger.quickresponsecode.sn;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.DensityUtils;

public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 50L;

    private final Paint paint;
    /**
     * Only tested for null, never drawn: non-null switches the mask to resultColor and stops the
     * scan line.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    /**
     * Created lazily in onDraw from the display size unless set via setRectFrame.
     */
    private Rect mRectFrame;
    /**
     * Reused for every rectangle and bitmap draw, so no RectF is allocated per frame.
     */
    private final RectF mRectTemp = new RectF();
    private final Bitmap mScanLine;
    /**
     * Current vertical center of the scan line in pixels; -1 means not yet placed, and the next
     * draw restarts it at the frame top.
     */
    private int mScanLineHeight = -1;
    /**
     * Only flipped by changeLaser; the drawing code does not read it.
     */
    private boolean laserLinePortrait = true;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.snim_transparent_50_black);
        resultColor = resources.getColor(R.color.snim_one_level_text_color);
        frameColor = resources.getColor(R.color.snim_marked_color);
        // The drawable must be a BitmapDrawable for this cast, and it is loaded through the
        // application context's resources.
        mScanLine = ((BitmapDrawable) SnApp.getAppContext().getResources().getDrawable(
                R.drawable.g_bg_scan_line)).getBitmap();
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (mRectFrame == null) {
            Point point = new Point();
            getDisplay().getSize(point);
            // The frame comes from the display size, not the view size. A 1080x1920 display gives
            // Rect(180, 480, 900, 1152): 1080/6, 1920/4, 1080*5/6, 1920*3/5.
            mRectFrame = new Rect(point.x / 6, point.y / 4, point.x * 5 / 6, point.y * 3
                / 5);
        }

        // Draw the exterior (i.e. outside the framing rect) darkened
        drawAround(canvas);

        // The order keeps later layers on top: mask, frame fill, white border, corner brackets,
        // then the scan line last.
        drawFrame(canvas);

        drawFrameAround(canvas);

        drawFrameRect(canvas);

        drawScanLine(canvas);
    }

    private void drawAround(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four bands (full-width top, left, right, full-width bottom) cover everything outside the
        // frame without overlapping it.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, mRectFrame.top, paint);
        canvas.drawRect(0, mRectFrame.top, mRectFrame.left, mRectFrame.bottom, paint);
        canvas.drawRect(mRectFrame.right, mRectFrame.top, width, mRectFrame.bottom, paint);
        canvas.drawRect(0, mRectFrame.bottom, width, height, paint);
    }

    private void drawFrame(Canvas canvas) {
        // Color 0 is fully transparent black, drawn over the frame interior that the mask left
        // uncovered.
        paint.setColor(0);
        canvas.drawRect(mRectFrame.left, mRectFrame.top, mRectFrame.right, mRectFrame.bottom, paint);
    }

    private void drawFrameAround(Canvas canvas) {
        //绘制扫描框外的白边
        int offset = DensityUtils.dip2px(SnApp.getAppContext(), 1F);
        paint.setColor(getResources().getColor(R.color.snim_white));
        canvas.drawRect(mRectFrame.left - offset, mRectFrame.top - offset, mRectFrame.right + offset, mRectFrame.top, paint);
        canvas.drawRect(mRectFrame.left - offset, mRectFrame.bottom, mRectFrame.right + offset, mRectFrame.bottom + offset, paint);
        canvas.drawRect(mRectFrame.left - offset, mRectFrame.top - offset, mRectFrame.left, mRectFrame.bottom + offset, paint);
        canvas.drawRect(mRectFrame.right, mRectFrame.top - offset, mRectFrame.right + offset, mRectFrame.bottom + offset, paint);
    }

    private void drawFrameRect(Canvas canvas) {
        //绘制扫描框边角
        int shortSize = DensityUtils.dip2px(SnApp.getAppContext(), 10F);
        int longSize = DensityUtils.dip2px(SnApp.getAppContext(), 80F);
        paint.setColor(frameColor);
        // top left
        drawRect(canvas, mRectFrame.left, mRectFrame.top, mRectFrame.left + longSize, mRectFrame.top + shortSize);
        drawRect(canvas, mRectFrame.left, mRectFrame.top, mRectFrame.left + shortSize, mRectFrame.top + longSize);
        // bottom left
        drawRect(canvas, mRectFrame.left, mRectFrame.bottom - shortSize, mRectFrame.left + longSize, mRectFrame.bottom);
        drawRect(canvas, mRectFrame.left, mRectFrame.bottom - longSize, mRectFrame.left + shortSize, mRectFrame.bottom);
        // top right
        drawRect(canvas, mRectFrame.right - longSize, mRectFrame.top, mRectFrame.right, mRectFrame.top + shortSize);
        drawRect(canvas, mRectFrame.right - shortSize, mRectFrame.top, mRectFrame.right, mRectFrame.top + longSize);
        // bottom right
        drawRect(canvas, mRectFrame.right - longSize, mRectFrame.bottom - shortSize, mRectFrame.right, mRectFrame.bottom);
        drawRect(canvas, mRectFrame.right - shortSize, mRectFrame.bottom - longSize, mRectFrame.right, mRectFrame.bottom);
    }

    private void drawRect(Canvas canvas, int left, int top, int right, int bottom) {
        mRectTemp.left = left;
        mRectTemp.top = top;
        mRectTemp.right = right;
        mRectTemp.bottom = bottom;
        canvas.drawRect(mRectTemp, paint);
    }

    private void drawScanLine(Canvas canvas) {
        //绘制扫描线
        if (resultBitmap == null) {
            // Advances 10 px per redraw and wraps to the top once at or past the bottom. With top
            // 480 and bottom 1152 it runs 480, 490, ... 1150, 1160, then resets to 480, so one
            // frame is drawn just below the bottom edge.
            if (mScanLineHeight == -1 || mScanLineHeight >= mRectFrame.bottom) {
                mScanLineHeight = mRectFrame.top;
            } else {
                mScanLineHeight += 10;
            }
            // The bitmap is stretched into a band 3 dp above and below the current height,
            // spanning the frame's full width.
            int offset = DensityUtils.dip2px(SnApp.getAppContext(), 3F);
            mRectTemp.left = mRectFrame.left;
            mRectTemp.top = mScanLineHeight - offset;
            mRectTemp.right = mRectFrame.right;
            mRectTemp.bottom = mScanLineHeight + offset;
            canvas.drawBitmap(mScanLine, null, mRectTemp, paint);
        }
        // Request another update at the animation interval, but only repaint the framing rect,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, mRectFrame.left, mRectFrame.top, mRectFrame.right,
            mRectFrame.bottom);
    }

    public void drawViewfinder() {
        // Clearing the result restores the dark mask color and the scan-line animation.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Sets the result bitmap; while it is set, the scan line is not drawn.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void setRectFrame(Rect rect) {
        // Replaces the display-derived frame; passing null makes the next onDraw compute it from
        // the display again.
        mRectFrame = rect;
        invalidate();
    }

    public void changeLaser() {
        if (laserLinePortrait) {
            laserLinePortrait = false;
        } else {
            laserLinePortrait = true;
        }
    }
}
