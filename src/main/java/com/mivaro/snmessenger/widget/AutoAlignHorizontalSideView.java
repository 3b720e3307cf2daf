/*
 * A RelativeLayout that the user can drag inside its parent and that, when released, slides to
 * whichever horizontal edge of the parent is nearer. onTouch moves it by rewriting its
 * RelativeLayout margins, and on release it calls autoAlignHorizontalSide, which animates to that
 * edge through startTranslateAnimation. show and hide use the same nearer-edge test to slide in at
 * that edge or push the view off it, and both do nothing while a drag is in progress. The parent
 * size they all rely on is cached in onLayout, so it stays zero until the first layout pass.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class AutoAlignHorizontalSideView extends RelativeLayout implements OnTouchListener {

    private static final int DROP_ANIMATION_DURATION = 300;
    /**
     * Compared with the squared finger travel, so a drag starts after about 7.07 px: a move of (5,
     * 5) gives 50 and starts it, while (4, 5) gives 41 and is ignored.
     */
    private static final int IGNORE_DRAG_DISTANCE_SQUARE = 50;
    private static final int SHOW_ANIMATION_DELAY = 300;
    /**
     * Set from the first move past the threshold until the gesture ends; show and hide return
     * early while it is set.
     */
    private boolean mDragging;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mParentHeight;
    private int mParentWidth;
    /**
     * The delayed show posted by show(true), kept so that a later show or hide can cancel it.
     */
    private Runnable mShowRunnable;

    public AutoAlignHorizontalSideView(Context context) {
        super(context);
        init();
    }

    public AutoAlignHorizontalSideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoAlignHorizontalSideView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Compares the gap to the parent's left edge with the gap to its right edge. Example: the
     * parent is 1080 px wide and the view is 200 px wide at left 700, right 900. Since 700 is not
     * less than 180, the view animates to 1080 - 200 = 880.
     */
    private void autoAlignHorizontalSide() {
        if (getLeft() < mParentWidth - getRight()) {// left side
            startTranslateAnimation(0);
        } else {// right side
            startTranslateAnimation(mParentWidth - getMeasuredWidth());
        }
    }

    private void init() {
        setOnTouchListener(this);
    }

    /**
     * The TranslateAnimation only shifts the drawing by targetX - getLeft(), for example 880 - 700
     * = 180 px; onAnimationEnd commits the real position.
     */
    private void startTranslateAnimation(final int targetX) {
        clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, targetX - getLeft(), 0, 0);
        animation.setDuration(DROP_ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Clears the translation before moving the layout, so the view is not drawn offset
                // again from its new margin. The new params keep the measured size and current
                // top, but they drop any layout rules the old params carried.
                clearAnimation();
                LayoutParams params = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
                params.leftMargin = targetX;
                params.topMargin = getTop();
                setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    /**
     * With the example sizes, a view nearer the left moves to -200, fully past the left edge, and
     * one nearer the right moves to 1080 + 200.
     */
    public void hide(boolean animation) {
        if (mDragging) {
            return;
        }
        // Cancels a queued show so it cannot bring the view back after this hide.
        removeCallbacks(mShowRunnable);
        int targetX;
        if (getLeft() < mParentWidth - getRight()) {
            targetX = -getMeasuredWidth();
        } else {
            targetX = mParentWidth + getMeasuredWidth();
        }
        if (animation) {
            startTranslateAnimation(targetX);
        } else {
            LayoutParams params = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
            params.leftMargin = targetX;
            params.topMargin = getTop();
            setLayoutParams(params);
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View parent = (View) getParent();
        mParentWidth = parent.getMeasuredWidth();
        mParentHeight = parent.getMeasuredHeight();
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Requested on every event so that ancestors do not take over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDragging = false;
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float diffX = x - mLastMotionX;
                float diffY = y - mLastMotionY;
                float diff_square = diffX * diffX + diffY * diffY;
                if (!mDragging && diff_square < IGNORE_DRAG_DISTANCE_SQUARE) {
                    break;
                }

                mDragging = true;
                // The delta is taken in the view's own coordinates from where the finger went
                // down. Once the view follows the finger, the touch point relative to the view
                // returns near that spot, so the delta acts as the movement since the last layout.
                int left = getLeft() + (int) diffX;
                int top = getTop() + (int) diffY;
                // Clamps so the whole view stays inside the parent: left stays in [0, parentWidth
                // - width] and top in [0, parentHeight - height].
                left = Math.max(0, left);
                left = Math.min(left, mParentWidth - v.getMeasuredWidth());
                top = Math.max(0, top);
                top = Math.min(top, mParentHeight - v.getMeasuredHeight());
                LayoutParams params = new LayoutParams(v.getLayoutParams());
                params.leftMargin = left;
                params.topMargin = top;
                v.setLayoutParams(params);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Returns whether this gesture was a drag, so a plain tap returns false and the
                // view's own handling still sees the up event. A cancel aligns the view the same
                // way a release does.
                boolean dragging = mDragging;
                mDragging = false;

                autoAlignHorizontalSide();

                mLastMotionX = 0;
                mLastMotionY = 0;
                return dragging;
            }
            default:
                return false;
        }
        return false;
    }

    public void show(boolean delay) {
        if (mDragging) {
            return;
        }
        int targetX;
        if (getLeft() < mParentWidth - getRight()) {
            targetX = 0;
        } else {
            targetX = mParentWidth - getMeasuredWidth();
        }
        // Replaces any earlier pending show, so only the latest one runs, 300 ms later, with an
        // animation. Its target is fixed now, not when it runs.
        if (delay) {
            removeCallbacks(mShowRunnable);
            final int finalTargetX = targetX;
            mShowRunnable = new Runnable() {
                @Override
                public void run() {
                    startTranslateAnimation(finalTargetX);
                }
            };
            postDelayed(mShowRunnable, SHOW_ANIMATION_DELAY);
        } else {
            LayoutParams params = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
            params.leftMargin = targetX;
            params.topMargin = getTop();
            setLayoutParams(params);
        }
    }

}
