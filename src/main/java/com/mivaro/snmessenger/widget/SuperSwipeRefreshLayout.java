package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull down to refresh, with a header view of the caller's: the header shows above the content as
 * it is pulled; released past the header's height, the layout refreshes and tells the listener.
 * The listener also hears whether a release would refresh and how far it is pulled.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTarget;
    private OnPullRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mTargetScrollWithLayout = true;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private int mOffset;
    private boolean mPullEnable;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Whether the content moves down with the pulled header (true) or stays and is covered. */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        mTargetScrollWithLayout = scrollWithLayout;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setOffset(refreshing ? headerHeight() : 0);
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        int targetTop = getPaddingTop() + (mTargetScrollWithLayout ? mOffset : 0);
        if (target != null) {
            target.layout(getPaddingLeft(), targetTop, getPaddingLeft() + target.getMeasuredWidth(),
                    targetTop + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int headerBottom = getPaddingTop() + mOffset;
            mHeaderView.layout(0, headerBottom - mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), headerBottom);
            mHeaderView.bringToFront();
        }
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                setOffset(distance);
                boolean enable = mOffset >= headerHeight() && headerHeight() > 0;
                if (mListener != null) {
                    mListener.onPullDistance(mOffset);
                    if (enable != mPullEnable) {
                        mListener.onPullEnable(enable);
                    }
                }
                mPullEnable = enable;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mPullEnable) {
                    mPullEnable = false;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return false;
        }
    }
}
