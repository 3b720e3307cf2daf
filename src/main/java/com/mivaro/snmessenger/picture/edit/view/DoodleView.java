/*
 * Displays a bitmap that can be pinch-zoomed and panned, and lets the user paint colored line
 * marks or mosaic strokes over it. dispatchTouchEvent splits touches: multi-finger gestures, or
 * any touch in SCALE_ONLY mode, pan the on-screen rect while the ScaleGestureDetector zooms it.
 * Single-finger touches in a drawing mode go to onPathEvent, which maps them into image pixels and
 * extends a Path. The paths are kept in lists and replayed onto image-sized layer bitmaps, which
 * onDraw stretches into the on-screen rect over the base image. Nothing draws until setSrcBitmap
 * runs, and getEditResultBitmap merges the layers at full resolution.
 */
package com.mivaro.snmessenger.picture.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

public class DoodleView extends ViewGroup implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = DoodleView.class.getSimpleName();

    /**
     * These sizes are in dp and converted to pixels in initImage. The resulting pixel sizes are
     * then applied in the source image, not on screen.
     */
    private static final int MOSAIC_GRID_WIDTH = 5; //dp
    private static final int MOSAIC_PAINT_STROKE_WIDTH = 15; //dp
    private static final int LINE_WIDTH = 5;

    /**
     * Every layer matches the source image in size. Cover holds the full-image mosaic, mosaic
     * touch holds a stroke mask, the mosaic layer is the cover cut down by that mask, and mark
     * holds the line strokes.
     */
    private Bitmap mBitmapBaseLayer;
    private Bitmap mBitmapCoverLayer;
    private Bitmap mBitmapMosaicLayer;
    private Bitmap mBitmapMosaicTouchLayer;
    private Bitmap mBitmapMarkLayer;
    /**
     * mImageRect is where the image is drawn on screen after zoom and pan. mImageOriginalRect is
     * the fitted rectangle and serves as the bound for the zoom and pan limits.
     */
    private Rect mImageRect;
    private Rect mImageOriginalRect;

    private List<Path> mMosaicTouchPaths;
    private List<Path> mMarkTouchPaths;
    /**
     * Runs parallel to mMarkTouchPaths: entry i is the color of stroke i. Both lists are added to,
     * removed from and cleared together.
     */
    private List<Integer> mMarkColorList;
    /**
     * The stroke being built. It is null between strokes, so the next touch inside the image
     * starts a new Path.
     */
    private Path mTouchPath;
    private EditMode mMode;
    private int mMarkColor;
    private int mMosaicGridWidth; //px
    private int mMosaicPaintStokeWidth; //px
    private int mMarkLineWidth; //px
    private int mImageWidth;
    private int mImageHeight;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount = 0;
    /**
     * Once a second finger lands, this stays true until ACTION_UP, so the rest of that gesture
     * never draws.
     */
    private boolean mIsMultiPointer = false;
    private boolean mIsCanDrag;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Zoom relative to mImageOriginalRect. It is kept within 1.0..2.0 and reset to 1 on each
     * layout.
     */
    private float mScaleFactor = 1.0f;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImage();
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmapBaseLayer != null) {
            // The layers are stored at image resolution and scaled into mImageRect, so zoom and
            // pan only change that rect.
            canvas.drawBitmap(mBitmapBaseLayer, null, mImageRect, null);
        }

        if (mBitmapMosaicLayer != null) {
            canvas.drawBitmap(mBitmapMosaicLayer, null, mImageRect, null);
        }

        if (mBitmapMarkLayer != null) {
            canvas.drawBitmap(mBitmapMarkLayer, null, mImageRect, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Fits the whole image inside the view, keeping its aspect ratio, and centers it. Example:
        // a 1080x1920 view and a 2000x1000 image give s = min(0.54, 1.92) = 0.54, a 1080x540 size
        // and a top offset of (1920-540)/2 = 690, so the rect is (0, 690, 1080, 1230).
        if (mImageWidth > 0 && mImageHeight > 0) {
            int width = r - l;
            int height = b - t;
            float s = width / (float) mImageWidth < height / (float) mImageHeight ?
                    width / (float) mImageWidth : height / (float) mImageHeight;
            int cW = (int) (mImageWidth * s);
            int cH = (int) (mImageHeight * s);
            int sL = (width - cW) / 2;
            int sT = (height - cH) / 2;
            int sR = sL + cW;
            int sB = sT + cH;
            mImageRect.set(sL, sT, sR, sB);
            mImageOriginalRect.set(sL, sT, sR, sB);
            // The rect was just reset to the fitted size, so any earlier zoom no longer applies.
            mScaleFactor = 1.0f;
        }
    }

    /**
     * After zooming, shifts the rect so it still covers the fitted rect. For example, if the left
     * edge has moved right of the original left, the rect is moved back left by the gap. When both
     * sides of an axis are inside, the right or bottom correction wins.
     */
    private void checkCenterWhenScale() {
        int deltaX = 0;
        int deltaY = 0;
        if (mImageRect.left > mImageOriginalRect.left) {
            deltaX = mImageOriginalRect.left - mImageRect.left;
        }
        if (mImageRect.right < mImageOriginalRect.right) {
            deltaX = mImageOriginalRect.right - mImageRect.right;
        }
        if (mImageRect.top > mImageOriginalRect.top) {
            deltaY = mImageOriginalRect.top - mImageRect.top;
        }
        if (mImageRect.bottom < mImageOriginalRect.bottom) {
            deltaY = mImageOriginalRect.bottom - mImageRect.bottom;
        }
        mImageRect.offset(deltaX, deltaY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The super call is what lets onTouchEvent feed the scale detector. Its result is ignored,
        // and true is returned so the whole gesture keeps arriving here.
        super.dispatchTouchEvent(ev);

        final int pointerCount = ev.getPointerCount();
        // Uses the centroid of all pointers, so a two-finger pan follows the midpoint between the
        // fingers.
        float x = 0.0f, y = 0.0f;
        for (int i = 0; i < pointerCount; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount > 1) {
            mIsMultiPointer = true;
        }

        // Adding or lifting a finger makes the centroid jump. Resetting the last position and the
        // drag flag keeps that jump from being applied as a pan.
        if (mLastPointerCount != pointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
            mIsCanDrag = false;
        }

        if (mIsMultiPointer || mMode == EditMode.SCALE_ONLY) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Panning needs two or more fingers and works only when zoomed past the fitted
                    // width. Each move is clamped so no edge goes inside the fitted rect. Example:
                    // left at -100, original left 0 and dx = 150 give dx = 100, which leaves left
                    // at 0.
                    if (pointerCount == 1) {
                        break;
                    }
                    if (mImageRect.width() > mImageOriginalRect.width()) {
                        int dx = (int) (x - mLastX);
                        int dy = (int) (y - mLastY);
                        if (!mIsCanDrag) {
                            mIsCanDrag = isCanDrag(dx, dy);
                        }
                        if (mIsCanDrag) {
                            if (mImageRect.left + dx > mImageOriginalRect.left) {
                                dx = mImageOriginalRect.left - mImageRect.left;
                            }
                            if (mImageRect.right + dx < mImageOriginalRect.right) {
                                dx = mImageOriginalRect.right - mImageRect.right;
                            }
                            if (mImageRect.top + dy > mImageOriginalRect.top) {
                                dy = mImageOriginalRect.top - mImageRect.top;
                            }
                            if (mImageRect.bottom + dy < mImageOriginalRect.bottom) {
                                dy = mImageOriginalRect.bottom - mImageRect.bottom;
                            }
                            mImageRect.offset(dx, dy);
                        }
                    }

                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    mLastPointerCount = 0;
                    mIsMultiPointer = false;
                    mTouchPath = null;
                    break;
                default:
                    break;
            }
        } else {
            if (mMode != EditMode.SCALE_ONLY) {
                // Single-finger drawing uses only the first pointer's position.
                onPathEvent(ev.getAction(), (int) ev.getX(), (int) ev.getY());
            }
        }
        return true;
    }

    /**
     * A pan starts only after a move of at least 5 pixels; for example, dx=3 and dy=4 give exactly
     * 5 and start it.
     */
    private boolean isCanDrag(int dx, int dy) {
        final int slop = 5;
        return Math.sqrt(dx * dx + dy * dy) >= slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // The factor accumulates across gestures and is clamped to 1..2, so the image is never
        // smaller than fitted and never more than twice that.
        mScaleFactor *= scaleFactor;
        if (mScaleFactor < 1.f) {
            mScaleFactor = 1.f;
        }

        if (mScaleFactor > 2.0f) {
            mScaleFactor = 2.0f;
        }
        if (mImageRect != null) {
            // dx and dy are how much the rect must grow. They are split by where the focus lies in
            // the rect, so the point under the fingers stays put. Example: width 1000 growing to
            // 1200, with the focus a quarter of the way across, moves left out by 50 and right out
            // by 150.
            int dx = (int) (mImageOriginalRect.width() * mScaleFactor) - mImageRect.width();
            int dy = (int) (mImageOriginalRect.height() * mScaleFactor) - mImageRect.height();
            float xScaleFraction = (detector.getFocusX() - mImageRect.left) / mImageRect.width();
            float yScaleFraction = (detector.getFocusY() - mImageRect.top) / mImageRect.height();
            int anchorPointX = (int) (dx * xScaleFraction);
            int anchorPointY = (int) (dy * yScaleFraction);
            mImageRect.left -= anchorPointX;
            mImageRect.right += (dx - anchorPointX);
            mImageRect.top -= anchorPointY;
            mImageRect.bottom += (dy - anchorPointY);
            checkCenterWhenScale();
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private void onPathEvent(int action, int downX, int downY) {
        LogX.i(TAG, "onPathEvent() ---- mMode=" + mMode + ", action=" + action);
        // Nothing is drawn until setSrcBitmap has supplied the image dimensions.
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }

        if (MotionEvent.ACTION_UP == action) {
            mTouchPath = null;
            return;
        }

        // Leaving the image ends the stroke, so coming back in starts a new stroke instead of
        // joining across the gap.
        if (downX < mImageRect.left || downX > mImageRect.right || downY < mImageRect.top || downY > mImageRect.bottom) {
            LogX.v(TAG, "onPathEvent() ---- Outside the image area! x=" + downX + " y=" + downY + " mImageRect=" + mImageRect);
            mTouchPath = null;
            return;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            mTouchPath = null;
        }

        // Maps screen coordinates to image pixels. Example: a 540-px-wide rect for a 1080-px image
        // gives scaleSize 0.5, so a touch 100 px right of the rect's left lands at x = 200.
        float scaleSize = (float) (mImageRect.right - mImageRect.left) / mImageWidth;
        int x = (int) ((downX - mImageRect.left) / scaleSize);
        int y = (int) ((downY - mImageRect.top) / scaleSize);

        // The first point only opens the path and registers it, with the current color for marks.
        // The layers are redrawn from the second point on.
        if (mTouchPath == null) {
            mTouchPath = new Path();
            mTouchPath.moveTo(x, y);
            if (mMode == EditMode.MOSAIC_SCALE) {
                mMosaicTouchPaths.add(mTouchPath);
            } else if (mMode == EditMode.MARK_SCALE) {
                mMarkTouchPaths.add(mTouchPath);
                mMarkColorList.add(mMarkColor);
            }
        } else {
            mTouchPath.lineTo(x, y);
            if (mMode == EditMode.MOSAIC_SCALE) {
                updatePathMosaic();
            } else if (mMode == EditMode.MARK_SCALE) {
                updatePathLine();
            }
            invalidate();
        }
    }

    /**
     * Drops the newest mark and rebuilds the layer from the strokes that remain. updatePathLine
     * draws over whatever the bitmap already holds, so nulling it makes that method start from a
     * blank layer.
     */
    public void undoMark() {
        if (mMarkTouchPaths.isEmpty()) {
            return;
        }
        if (mBitmapMarkLayer != null) {
            mBitmapMarkLayer = null;
        }

        mMarkTouchPaths.remove(mMarkTouchPaths.size() - 1);
        mMarkColorList.remove(mMarkColorList.size() - 1);
        updatePathLine();
        invalidate();
    }

    /**
     * Works the same way for mosaic. The mask bitmap is recreated blank, then updatePathMosaic
     * redraws the remaining strokes and recomputes the mosaic layer.
     */
    public void undoMosaic() {
        if (mMosaicTouchPaths.isEmpty()) {
            return;
        }

        if (mBitmapMosaicTouchLayer != null) {
            mBitmapMosaicTouchLayer = null;
        }

        mMosaicTouchPaths.remove(mMosaicTouchPaths.size() - 1);
        updatePathMosaic();
        invalidate();
    }

    /**
     * Replays every mark path, each with its own color, onto the mark layer whenever a point is
     * added. The cost grows with the number of strokes, and the elapsed time is logged.
     */
    private void updatePathLine() {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }

        long start = System.currentTimeMillis();
        if (mBitmapMarkLayer == null) {
            mBitmapMarkLayer = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_4444);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        // The width is in image pixels, so the line looks thinner on screen when the image is
        // scaled down.
        paint.setStrokeWidth(mMarkLineWidth);

        Canvas canvas = new Canvas();
        canvas.setBitmap(mBitmapMarkLayer);
        if (!mMarkTouchPaths.isEmpty()) {
            for (int i = 0; i < mMarkTouchPaths.size(); i++) {
                Path path = mMarkTouchPaths.get(i);
                paint.setColor(mMarkColorList.get(i));
                canvas.drawPath(path, paint);
            }
        }
        canvas.save();
        LogX.d(TAG, "updatePathLine " + (System.currentTimeMillis() - start));
    }

    private void updatePathMosaic() {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }

        long start = System.currentTimeMillis();
        if (mBitmapMosaicLayer == null) {
            mBitmapMosaicLayer = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_4444);
        }

        if (mBitmapMosaicTouchLayer == null) {
            mBitmapMosaicTouchLayer = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_4444);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setStrokeWidth(mMosaicPaintStokeWidth);

        // The first pass draws all strokes into the mask; only the mask's alpha matters below.
        Canvas canvas = new Canvas(mBitmapMosaicTouchLayer);
        if (!mMosaicTouchPaths.isEmpty()) {
            for (Path path : mMosaicTouchPaths) {
                canvas.drawPath(path, paint);
            }
        }

        canvas.setBitmap(mBitmapMosaicLayer);
        canvas.drawARGB(0, 0, 0, 0);
        // Copies the full mosaic onto the visible layer. DST_IN then keeps it only where the mask
        // has painted pixels, so the mosaic shows only under the strokes.
        canvas.drawBitmap(mBitmapCoverLayer, 0, 0, null);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mBitmapMosaicTouchLayer, 0, 0, paint);
        paint.setXfermode(null);

        canvas.save();
        LogX.d(TAG, "updatePathMosaic " + (System.currentTimeMillis() - start));
    }

    private void initImage() {
        mMode = EditMode.SCALE_ONLY;
        mMosaicTouchPaths = new ArrayList<>();
        mMarkTouchPaths = new ArrayList<>();
        mMarkColorList = new ArrayList<>();
        mMosaicGridWidth = dp2px(MOSAIC_GRID_WIDTH);
        mMosaicPaintStokeWidth = dp2px(MOSAIC_PAINT_STROKE_WIDTH);
        mMarkLineWidth = dp2px(LINE_WIDTH);
        mImageRect = new Rect();
        mImageOriginalRect = new Rect();
        setWillNotDraw(false);
    }

    private int dp2px(int dp) {
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        return Math.round(f);
    }

    public enum EditMode {
        MARK_SCALE,
        MOSAIC_SCALE,
        SCALE_ONLY,
    }

    public EditMode getEditMode() {
        return mMode;
    }

    public void setEditMode(EditMode editMode) {
        mMode = editMode;
    }

    public int getMarkedColor() {
        return mMarkColor;
    }

    public void setMarkedColor(int markedColor) {
        mMarkColor = markedColor;
    }

    /**
     * With no edits, the source bitmap itself is returned. Otherwise a new full-resolution
     * ARGB_8888 image stacks base, mosaic and marks in the same order as onDraw.
     */
    public Bitmap getEditResultBitmap() {
        if (mMosaicTouchPaths.isEmpty() && mBitmapMosaicLayer == null
                && mMarkTouchPaths.isEmpty() && mBitmapMarkLayer == null) {
            return mBitmapBaseLayer;
        } else {
            Bitmap resultBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(mBitmapBaseLayer, 0, 0, null);

            if (mBitmapMosaicLayer != null && !mBitmapMosaicLayer.isRecycled()) {
                canvas.drawBitmap(mBitmapMosaicLayer, 0, 0, null);
            }
            if (mBitmapMarkLayer != null && !mBitmapMarkLayer.isRecycled()) {
                canvas.drawBitmap(mBitmapMarkLayer, 0, 0, null);
            }
            canvas.save();
            return resultBitmap;
        }
    }

    /**
     * The image size is set before getGridMosaic, which reads it. The old layers are dropped but
     * the stroke lists are kept; reset clears those lists first. requestLayout makes onLayout fit
     * the new image.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            LogX.w(TAG, "bitmap is null");
            return;
        }
        mBitmapBaseLayer = bitmap;
        mImageWidth = mBitmapBaseLayer.getWidth();
        mImageHeight = mBitmapBaseLayer.getHeight();
        mBitmapCoverLayer = getGridMosaic();
        mBitmapMosaicLayer = null;
        mBitmapMosaicTouchLayer = null;
        mBitmapMarkLayer = null;
        requestLayout();
        invalidate();
    }

    public void reset(Bitmap orgBitmap) {
        mMode = EditMode.SCALE_ONLY;
        mMosaicTouchPaths.clear();
        mMarkTouchPaths.clear();
        mMarkColorList.clear();
        setSrcBitmap(orgBitmap);
    }

    /**
     * Builds the full-image mosaic: each square cell of mMosaicGridWidth pixels is filled with the
     * color of its top-left pixel. Example: a 103-px-wide image with 10-px cells gives ceil(10.3)
     * = 11 columns, and the last one is clipped to 100..103.
     */
    private Bitmap getGridMosaic() {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int gridWidthCount = (int) Math.ceil(mImageWidth / (float) mMosaicGridWidth);
        int gridHeightCount = (int) Math.ceil(mImageHeight / (float) mMosaicGridWidth);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < gridWidthCount; i++) {
            for (int j = 0; j < gridHeightCount; j++) {
                int startX = mMosaicGridWidth * i;
                int startY = mMosaicGridWidth * j;
                int endX = startX + mMosaicGridWidth > mImageWidth ? mImageWidth : startX + mMosaicGridWidth;
                int endY = startY + mMosaicGridWidth > mImageHeight ? mImageHeight : startY + mMosaicGridWidth;
                int pixelColor = mBitmapBaseLayer.getPixel(startX, startY);
                Rect rect = new Rect(startX, startY, endX, endY);
                paint.setColor(pixelColor);
                canvas.drawRect(rect, paint);
            }
        }

        canvas.save();
        return bitmap;
    }
}
