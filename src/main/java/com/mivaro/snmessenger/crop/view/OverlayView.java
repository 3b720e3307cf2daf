package com.mivaro.snmessenger.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: the area outside it dimmed, its border and a 3 x 3 grid. In the
 * freestyle mode (1) the user drags the frame's corners.
 */
public class OverlayView extends View {

    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    private static final int MIN_FRAME_SIZE_DP = 48;
    private static final int CORNER_TOUCH_DP = 24;

    private final RectF mCropViewRect = new RectF();
    private final Path mCirclePath = new Path();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDimmedColor = 0x8c000000;
    private boolean mCircleDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private int mFreestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private float mTargetAspectRatio;
    private int mDraggedCorner = -1;
    private Runnable mOnCropRectChanged;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80ffffff);
        mGridPaint.setStrokeWidth(density);
    }

    public void setDimmedColor(int color) {
        mDimmedColor = color;
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        mCircleDimmedLayer = circle;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
    }

    /** Width to height of the frame; 0 keeps the whole view's shape. */
    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
        setupCropBounds();
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    void setOnCropRectChanged(Runnable listener) {
        mOnCropRectChanged = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float frameWidth = width;
        float frameHeight = height;
        if (mTargetAspectRatio > 0) {
            if (width / height > mTargetAspectRatio) {
                frameWidth = height * mTargetAspectRatio;
            } else {
                frameHeight = width / mTargetAspectRatio;
            }
        }
        float left = getPaddingLeft() + (width - frameWidth) / 2;
        float top = getPaddingTop() + (height - frameHeight) / 2;
        mCropViewRect.set(left, top, left + frameWidth, top + frameHeight);
        changed();
    }

    private void changed() {
        mCirclePath.reset();
        mCirclePath.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2f, Path.Direction.CW);
        invalidate();
        if (mOnCropRectChanged != null) {
            mOnCropRectChanged.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mCircleDimmedLayer) {
            canvas.clipPath(mCirclePath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / 3f;
                float y = mCropViewRect.top + mCropViewRect.height() * i / 3f;
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mGridPaint);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFreestyleCropMode != FREESTYLE_CROP_MODE_ENABLE || mCropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedCorner = cornerAt(x, y);
                return mDraggedCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedCorner < 0) {
                    return false;
                }
                moveCorner(mDraggedCorner, x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggedCorner = -1;
                return true;
            default:
                return false;
        }
    }

    /** 0 top left, 1 top right, 2 bottom right, 3 bottom left, -1 none. */
    private int cornerAt(float x, float y) {
        float touch = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
        float[][] corners = {{mCropViewRect.left, mCropViewRect.top}, {mCropViewRect.right, mCropViewRect.top},
                {mCropViewRect.right, mCropViewRect.bottom}, {mCropViewRect.left, mCropViewRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touch && Math.abs(y - corners[i][1]) <= touch) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(int corner, float x, float y) {
        float min = MIN_FRAME_SIZE_DP * getResources().getDisplayMetrics().density;
        RectF r = new RectF(mCropViewRect);
        x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight()));
        y = Math.max(getPaddingTop(), Math.min(y, getHeight() - getPaddingBottom()));
        switch (corner) {
            case 0: r.left = Math.min(x, r.right - min); r.top = Math.min(y, r.bottom - min); break;
            case 1: r.right = Math.max(x, r.left + min); r.top = Math.min(y, r.bottom - min); break;
            case 2: r.right = Math.max(x, r.left + min); r.bottom = Math.max(y, r.top + min); break;
            default: r.left = Math.min(x, r.right - min); r.bottom = Math.max(y, r.top + min); break;
        }
        mCropViewRect.set(r);
        changed();
    }
}
