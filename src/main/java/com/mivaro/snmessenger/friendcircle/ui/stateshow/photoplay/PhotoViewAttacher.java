package com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an {@link ImageView}: the picture is first fitted into the view (by the base
 * scale type, centred fit by default), then a pinch or a double tap scales it between the minimum
 * and maximum scale, a drag moves it while it is larger than the view, and a single tap goes to
 * the {@link OnViewTapListener}.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /** Told of a tap anywhere on the view, with the tap's position in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private ImageView.ScaleType mBaseScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener mViewTapListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
                            float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
                            mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                if (scale < DEFAULT_MID_SCALE) {
                    zoomTo(Math.min(DEFAULT_MID_SCALE, mMaxScale), e.getX(), e.getY());
                } else if (scale < mMaxScale) {
                    zoomTo(mMaxScale, e.getX(), e.getY());
                } else {
                    zoomTo(mMinScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndDisplayMatrix();
                RectF rect = getDisplayRect();
                // At an edge the pager takes the drag, so the next picture can be swiped in.
                ViewParent parent = mImageView.getParent();
                if (parent != null && rect != null) {
                    boolean atEdge = rect.left >= 0 && dx < 0 || rect.right <= mImageView.getWidth() && dx > 0;
                    parent.requestDisallowInterceptTouchEvent(!atEdge && getScale() > mMinScale);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return mViewTapListener;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = Math.max(maxScale, mMinScale);
    }

    public void setBaseScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            mBaseScaleType = scaleType;
            update();
        }
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /** Scales the picture to {@code scale} (relative to its fitted size) around the given point. */
    public void zoomTo(float scale, float focalX, float focalY) {
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
        float current = getScale();
        mSuppMatrix.postScale(target / current, target / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /** The picture's bounds on screen, or null while the view has no picture. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Fits the (new) picture into the view again and drops any zoom. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, vw, vh);
            switch (mBaseScaleType) {
                case CENTER:
                    mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                    break;
                case CENTER_CROP: {
                    float s = Math.max(vw / dw, vh / dh);
                    mBaseMatrix.postScale(s, s);
                    mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    float s = Math.min(1.0f, Math.min(vw / dw, vh / dh));
                    mBaseMatrix.postScale(s, s);
                    mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        mSuppMatrix.reset();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Keeps the picture on screen: centred while smaller than the view, edge to edge when larger. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int vw = mImageView.getWidth();
            int vh = mImageView.getHeight();
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > mMinScale);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        return handled;
    }
}
