package com.mivaro.snmessenger.session.pullextend;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first ExtendLayout child is a header hidden above the content. When the
 * content is at its top (setTopReached), a downward drag pulls the header into view; released past
 * half its list height it opens fully, otherwise it closes again. An upward drag, a tap on the
 * content or closeExtendHeader() closes an open header.
 */
public class PullExtendLayout extends LinearLayout implements IPullToExtend {

    public interface HeaderVisibilityChangeListener {
        void openHeader();

        void closeHeader();
    }

    /** Pulling moves the header half as far as the finger. */
    private static final float OFFSET_RADIO = 2.0f;
    private static final long SCROLL_DURATION = 200;

    private ExtendLayout mHeaderLayout;
    private HeaderVisibilityChangeListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mTopReached = true;
    private boolean mHeaderOpen;
    private boolean mBeingDragged;
    /** A tap below an open header closes it; the rest of that gesture goes nowhere. */
    private boolean mSwallowGesture;
    private float mLastMotionY = -1;
    private float mDownY;
    private final int mTouchSlop;
    private int mHeaderHeight;
    private ValueAnimator mAnimator;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExtendLayout) {
                mHeaderLayout = (ExtendLayout) child;
                break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshHeaderHeight();
    }

    /** Moves the header above the top edge, so that only a pull shows it. */
    private void refreshHeaderHeight() {
        int height = mHeaderLayout == null ? 0 : mHeaderLayout.getMeasuredHeight();
        if (height != mHeaderHeight || getPaddingTop() != -height) {
            mHeaderHeight = height;
            setPadding(getPaddingLeft(), -height, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public ExtendLayout getHeaderExtendLayout() {
        return mHeaderLayout;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setHeaderVisibilityChangeListener(HeaderVisibilityChangeListener listener) {
        mListener = listener;
    }

    /** Told by the content list whether it shows its first row at the top. */
    public void setTopReached(boolean topReached) {
        mTopReached = topReached;
    }

    public boolean isHeaderOpen() {
        return mHeaderOpen;
    }

    public void closeExtendHeader() {
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullRefreshEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mDownY = event.getY();
                mBeingDragged = false;
                if (mHeaderOpen && event.getY() > -getScrollY()) {
                    // A touch on the content below an open header closes it.
                    closeExtendHeader();
                    mSwallowGesture = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mDownY;
                if (Math.abs(deltaY) > mTouchSlop) {
                    if (mHeaderOpen) {
                        mBeingDragged = true;
                    } else if (deltaY > 0 && mTopReached) {
                        mBeingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullRefreshEnabled()) {
            return false;
        }
        if (mSwallowGesture) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallowGesture = false;
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastMotionY < 0) {
                    mLastMotionY = event.getY();
                }
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                pullHeaderLayout(deltaY / OFFSET_RADIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastMotionY = -1;
                mBeingDragged = false;
                int listSize = mHeaderLayout.getListSize();
                if (Math.abs(getScrollY()) >= listSize / 2) {
                    smoothScrollTo(-listSize);
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    /** Scrolls by the pull, keeping the header between closed and its full height. */
    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        int newScrollY = (int) (oldScrollY - delta);
        newScrollY = Math.max(-Math.max(mHeaderHeight, mHeaderLayout.getListSize()), Math.min(0, newScrollY));
        setScrollAndNotify(newScrollY);
    }

    private void setScrollAndNotify(int scrollY) {
        scrollTo(0, scrollY);
        if (mHeaderLayout != null) {
            mHeaderLayout.onPull(scrollY);
        }
    }

    private void smoothScrollTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final int start = getScrollY();
        mAnimator = ValueAnimator.ofInt(start, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollAndNotify((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        onScrollFinished(target);
    }

    private void onScrollFinished(int target) {
        if (mHeaderLayout == null) {
            return;
        }
        boolean open = target != 0;
        mHeaderLayout.setState(open ? IExtendLayout.State.ARRIVED_LIST_HEIGHT : IExtendLayout.State.RESET);
        if (open != mHeaderOpen) {
            mHeaderOpen = open;
            if (mListener != null) {
                if (open) {
                    mListener.openHeader();
                } else {
                    mListener.closeHeader();
                }
            }
        }
    }
}
