package com.mivaro.snmessenger.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The image under the crop frame: moved with one finger, scaled by pinching and rotated by
 * turning two fingers; always covers the frame once the gesture ends. cropImage() returns what the
 * frame shows.
 */
public class GestureCropImageView extends TransformImageView {

    private final RectF mCropRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private boolean mScaleEnabled = true;
    private boolean mRotateEnabled = true;
    private float mTargetAspectRatio;
    private float mLastX;
    private float mLastY;
    private float mLastAngle = Float.NaN;
    /** Whether the image has been placed on the crop frame since it was set. */
    private boolean mPlaced;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mScaleEnabled) {
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** Width to height of the crop; 0 uses the image's own. */
    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
    }

    public float getTargetAspectRatio() {
        if (mTargetAspectRatio == 0 && mBitmap != null && mBitmap.getHeight() > 0) {
            return (float) mBitmap.getWidth() / mBitmap.getHeight();
        }
        return mTargetAspectRatio;
    }

    /** The frame the image must cover, in view coordinates. */
    public void setCropRect(RectF rect) {
        mCropRect.set(rect);
    }

    @Override
    protected void onImageLaidOut() {
        mPlaced = false;
        if (getWidth() > 0) {
            setImageToWrapCropBounds();
        }
    }

    /**
     * Scales the image up and moves it so that it covers the crop frame; placed on the frame the
     * first time, it is scaled to just cover it (up or down) and centred on it.
     */
    public void setImageToWrapCropBounds() {
        if (mBitmap == null) {
            return;
        }
        RectF crop = mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : mCropRect;
        RectF image = getImageRect();
        if (image.isEmpty()) {
            return;
        }
        RectF local = cropInImage(crop);
        if (local == null) {
            return;
        }
        float scale = Math.max(local.width() / mBitmap.getWidth(), local.height() / mBitmap.getHeight());
        boolean place = !mPlaced && !mCropRect.isEmpty();
        if (scale > 1f || place) {
            postScale(scale, image.centerX(), image.centerY());
            image = getImageRect();
        }
        if (place) {
            mPlaced = true;
            postTranslate(crop.centerX() - image.centerX(), crop.centerY() - image.centerY());
            return;
        }
        local = cropInImage(crop);
        if (local == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (local.left < 0) {
            dx = local.left;
        } else if (local.right > mBitmap.getWidth()) {
            dx = local.right - mBitmap.getWidth();
        }
        if (local.top < 0) {
            dy = local.top;
        } else if (local.bottom > mBitmap.getHeight()) {
            dy = local.bottom - mBitmap.getHeight();
        }
        float[] shift = {dx, dy};
        mCurrentImageMatrix.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    /** The bounds of the crop frame in bitmap coordinates, or null if the matrix cannot be inverted. */
    private RectF cropInImage(RectF crop) {
        Matrix inverse = new Matrix();
        if (!mCurrentImageMatrix.invert(inverse)) {
            return null;
        }
        RectF local = new RectF();
        inverse.mapRect(local, crop);
        return local;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mLastAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                } else if (mRotateEnabled) {
                    float a = angle(event);
                    if (!Float.isNaN(mLastAngle)) {
                        postRotate(a - mLastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    mLastAngle = a;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                mLastAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
            default:
                break;
        }
        return true;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * What the crop frame shows, at the image's own resolution.
     */
    public Bitmap cropImage() {
        if (mBitmap == null) {
            return null;
        }
        RectF crop = mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : mCropRect;
        float scale = getCurrentScale();
        if (scale <= 0) {
            return null;
        }
        int width = Math.max(1, Math.round(crop.width() / scale));
        int height = Math.max(1, Math.round(crop.height() / scale));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix(mCurrentImageMatrix);
        matrix.postTranslate(-crop.left, -crop.top);
        matrix.postScale(1f / scale, 1f / scale);
        canvas.drawBitmap(mBitmap, matrix, null);
        return out;
    }
}
