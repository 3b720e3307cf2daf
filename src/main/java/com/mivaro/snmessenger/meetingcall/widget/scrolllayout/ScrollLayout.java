package com.mivaro.snmessenger.meetingcall.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Panel that slides its content up and down: OPENED leaves it pushed down by the max offset (the view
 * above stays visible), CLOSED pulls it up to the top, EXIT pushes it out of sight (only while exit is
 * supported). A drag moves it, release settles it on the nearest status; while CLOSED an associated
 * scroll view keeps the drag until it is scrolled back to its top.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mMaxOffset;
    private boolean mIsSupportExit;
    private boolean mCurrentPointerIntercepted;
    private Status mCurrentStatus = Status.OPENED;
    private OnScrollChangedListener mListener;
    private ScrollView mAssociatedScrollView;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = Math.max(0, maxOffset);
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    public void setCurrentPointerIntercepted(boolean intercepted) {
        mCurrentPointerIntercepted = intercepted;
    }

    public void setAssociatedScrollView(ScrollView scrollView) {
        mAssociatedScrollView = scrollView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setToOpen() {
        mScroller.abortAnimation();
        mTarget = null;
        scrollTo(0, -mMaxOffset);
        finish(Status.OPENED);
    }

    public void setToClosed() {
        mScroller.abortAnimation();
        mTarget = null;
        scrollTo(0, 0);
        finish(Status.CLOSED);
    }

    public void scrollToOpen() {
        smoothTo(-mMaxOffset, Status.OPENED);
    }

    public void scrollToClose() {
        smoothTo(0, Status.CLOSED);
    }

    public void scrollToExit() {
        if (mIsSupportExit) {
            smoothTo(-exitOffset(), Status.EXIT);
        }
    }

    private int exitOffset() {
        return Math.max(getHeight(), mMaxOffset);
    }

    private Status mTarget;

    private void smoothTo(int y, Status target) {
        mScroller.abortAnimation();
        int dy = y - getScrollY();
        mTarget = target;
        if (dy == 0) {
            finish(target);
            return;
        }
        mScroller.startScroll(0, getScrollY(), 0, dy, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        } else if (mTarget != null && mScroller.isFinished()) {
            Status t = mTarget;
            mTarget = null;
            scrollTo(0, t == Status.OPENED ? -mMaxOffset : t == Status.CLOSED ? 0 : -exitOffset());
            finish(t);
        }
    }

    private void finish(Status status) {
        mCurrentStatus = status;
        if (mListener != null) {
            mListener.onScrollFinished(status);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            float progress = mMaxOffset == 0 ? 0f : Math.min(1f, -t / (float) mMaxOffset);
            mListener.onScrollProgressChanged(progress);
            mListener.onChildScroll(-t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCurrentPointerIntercepted) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    // Any drag while the panel is not pulled up moves it; once CLOSED, only a pull
                    // down with the content list at its top does.
                    boolean listAtTop = mAssociatedScrollView == null || mAssociatedScrollView.getScrollY() == 0;
                    if (mCurrentStatus != Status.CLOSED || (dy > 0 && listAtTop)) {
                        mDragging = true;
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int lowest = mIsSupportExit ? -exitOffset() : -mMaxOffset;
                int y = (int) (getScrollY() - (ev.getY() - mLastY));
                scrollTo(0, Math.max(lowest, Math.min(0, y)));
                mLastY = ev.getY();
                mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int pos = -getScrollY();
                    if (mIsSupportExit && pos > mMaxOffset + (exitOffset() - mMaxOffset) / 2) {
                        scrollToExit();
                    } else if (pos > mMaxOffset / 2) {
                        scrollToOpen();
                    } else {
                        scrollToClose();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
