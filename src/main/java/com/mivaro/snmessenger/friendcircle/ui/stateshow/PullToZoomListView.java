/*
 * A ListView whose first header is a frame holding a centre-cropped image, sized to a 16:9 area of
 * the screen width plus the title bar height. While the list is at the top, dispatchTouchEvent
 * stretches that header as the user drags down, up to the screen height. On release, a Scroller
 * animates it back through computeScroll, and a pull past 1.2 times the rest height asks the
 * listener for a header refresh. onScroll reports the scroll offset for the title and shifts the
 * image for parallax, and onScrollStateChanged asks for more data when the footer is the last
 * visible row. The canRefresh and state flags block repeat requests until onRefreshComplete clears
 * them.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;

import com.mivaro.snmessenger.R;

public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

    public static final int COMPLETE = 2;
    /**
     * Stretch in pixels past the rest height that a release must reach to be consumed instead of
     * passed to the list as a tap.
     */
    private static final int DIST_CANCEL_TAP = 15;
    private static final int DONE = 1;
    /**
     * REFRESHING marks a footer load in progress; only DONE lets the next footer load start.
     */
    private static final int REFRESHING = 0;
    /**
     * Quintic ease-out, (t-1)^5+1: 0 at t=0 and 1 at t=1, fast at first and slow at the end; e.g.
     * t=0.5 gives 1-0.03125=0.96875.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0F;
            return 1.0F + input * (input * (input * (input * input)));
        }
    };

    /**
     * Pointer whose movement drives the stretch; -1 means none is being tracked.
     */
    public int mActivePointerId = -1;
    private FrameLayout mHeaderContainer;
    /**
     * Rest height of the header; all scale values are ratios of the header's bottom to this
     * height.
     */
    private int mHeaderHeight = 0;
    private ImageView mHeaderImage;
    public float mLastMotionY = -1.0F;
    public float mLastScale = -1.0F;
    /**
     * Screen height divided by rest height, the largest stretch ratio allowed.
     */
    public float mMaxScale = -1.0F;
    private int mScreenHeight;
    private ScalingRunnalable mScalingRunnalable;
    private Scroller mScroller;
    private OnRefreshListener refreshListener;
    private int state;
    private OnChangeTitle changeTitle;
    private boolean needRefresh = false;
    private boolean canRefresh = true;// 表示当前是否可以刷新 防抖
    private View mFooterView;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 结束拉伸
     */
    private boolean endScaling() {
        // Stretch past the rest height; it is negative when the header is partly scrolled off, and
        // then nothing animates.
        int theDist = this.mHeaderContainer.getBottom() - this.mHeaderHeight;
        if (theDist < 0) {
            return false;
        }
        if (refreshListener != null) {
            // needRefresh is set only while the last move stretched past 1.2, and canRefresh
            // blocks another header refresh until onRefreshComplete.
            if (needRefresh && canRefresh) {
                canRefresh = false;
                refreshListener.onHeaderRefresh();
                refreshListener.onHeaderRefreshShow(true);
            }
        }
        // Animates from the current bottom back to the rest height over 200 ms; computeScroll
        // applies each frame.
        this.mScroller.startScroll(this.mHeaderContainer.getLeft(),
                this.mHeaderContainer.getBottom(),
                0 - this.mHeaderContainer.getLeft(),
                this.mHeaderHeight - this.mHeaderContainer.getBottom(), 200);
        invalidate();
        // True when the stretch was at least 15 px, so ACTION_UP is consumed and no list item gets
        // a click.
        return theDist >= DIST_CANCEL_TAP;
    }

    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        mScreenHeight = metrics.heightPixels;
        mHeaderContainer = new FrameLayout(context);
        // The context must be an Activity or the cast above throws. E.g. a width of 1080 px gives
        // 1080/16*9 = 607.5, plus the title bar height, cut to an int.
        int headerViewHeight = (int) (metrics.widthPixels / 16f * 9 + context.getResources().getDimension(R.dimen.snim_title_bar_height));
        setHeaderViewSize(metrics.widthPixels, headerViewHeight);
        mHeaderImage = new ImageView(context);
        mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addHeaderView(mHeaderContainer, null, true);
        mScalingRunnalable = new ScalingRunnalable();
        setOnScrollListener(this);
        // DONE lets the first footer load start.
        this.state = DONE;// 初始化时能刷新
        mScroller = new Scroller(getContext());
    }

    /**
     * 重置触摸状态
     */
    private void reset() {
        this.mActivePointerId = -1;
        this.mLastMotionY = -1.0F;
        this.mMaxScale = -1.0F;
        this.mLastScale = -1.0F;
    }

    /**
     * Creates AbsListView params when none exist, because the container is a list header. Records
     * the height as the rest height used by all scale maths.
     */
    private void setHeaderViewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = this.mHeaderContainer
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        this.mHeaderContainer.setLayoutParams(layoutParams);
        this.mHeaderHeight = height;
    }

    public void addFooterView(View footerView) {
        mFooterView = footerView;
        super.addFooterView(footerView);
    }

    @Override
    public void computeScroll() {
        // Each frame sets the container's bottom and height from the scroller; invalidate keeps
        // frames coming until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mHeaderContainer.layout(0, 0, x + mHeaderContainer.getWidth(), y);
            ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
            layoutParams.height = y;
            mHeaderContainer.setLayoutParams(layoutParams);
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams layoutParams;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                reset();
                endScaling();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_DOWN:
                // A new touch clears any earlier refresh request and stops a running shrink before
                // new baselines are taken.
                needRefresh = false;
                if (!mScalingRunnalable.isFinished()) {
                    mScalingRunnalable.abortAnimation();
                }
                mLastMotionY = event.getY();
                mActivePointerId = event.getPointerId(0);
                // E.g. a 1920 px screen and a 700 px header allow a stretch of about 2.74.
                mMaxScale = ((float) mScreenHeight / this.mHeaderHeight);
                // Current stretch ratio, 1.0 when the header is at rest.
                mLastScale = ((float) this.mHeaderContainer.getBottom() / this.mHeaderHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex gives -1 when the tracked pointer is no longer in this event,
                // so no stretching happens.
                int activeIndex = event.findPointerIndex(mActivePointerId);
                if (activeIndex == -1) {
                    needRefresh = false;
                    break;
                }
                // After reset the baseline is -1, so the first move sets it.
                if (mLastMotionY == -1f) {
                    mLastMotionY = event.getY(activeIndex);
                }

                // Stretching happens only when the header is fully shown, that is, when the list
                // is at its top.
                if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                    layoutParams = mHeaderContainer.getLayoutParams();
                    // Halves the finger movement for resistance: last + ((dy + bottom)/height -
                    // last)/2. E.g. height 600, bottom 600, last 1.0 and dy 60 give (660/600 -
                    // 1)/2 + 1 = 1.05.
                    float scale = ((event.getY(activeIndex) - mLastMotionY + mHeaderContainer
                            .getBottom()) / mHeaderHeight - mLastScale)
                            / 2.0F + mLastScale;
                    // Pushing up at rest keeps the header at rest height and lets the list scroll
                    // normally.
                    if ((mLastScale <= 1.0D) && (scale < mLastScale)) {
                        layoutParams.height = this.mHeaderHeight;
                        mHeaderContainer.setLayoutParams(layoutParams);
                        needRefresh = false;
                        return super.dispatchTouchEvent(event);
                    }
                    mLastScale = Math.min(Math.max(scale, 1.0F), mMaxScale);
                    layoutParams.height = ((int) (this.mHeaderHeight * this.mLastScale));
                    // The new height is applied only while it stays below the screen height.
                    if (layoutParams.height < mScreenHeight) {
                        mHeaderContainer.setLayoutParams(layoutParams);
                    }
                    mLastMotionY = event.getY(activeIndex);
                    // Past 1.2 times the rest height, e.g. 720 px for a 600 px header, releasing
                    // starts a header refresh.
                    if (mLastScale > 1.2) {
                        needRefresh = true;
                    } else {
                        needRefresh = false;
                    }
                    // Consumed so the list does not scroll while the header stretches.
                    return true;
                } else {
                    // Keeps the baseline current so a later stretch starts without a jump.
                    mLastMotionY = event.getY(activeIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                // reset does not clear needRefresh, so endScaling can still see the pull's refresh
                // request.
                reset();
                if (endScaling()) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public ImageView getHeaderImage() {
        return mHeaderImage;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Falls back to the laid-out height when no rest height was set.
        if (mHeaderHeight == 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    /**
     * Must be called after each header or footer load; otherwise canRefresh and state stay blocked
     * and no further refresh starts.
     */
    public void onRefreshComplete() {
        canRefresh = true;
        state = DONE;
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View c = view.getChildAt(0);
        if (c == null) {
            return;
        }
        // How far the first visible row has scrolled past the list's top.
        int scrollY = -c.getTop();
        if (changeTitle != null) {
            changeTitle.changeTitleBackground(firstVisibleItem, scrollY);
        }
        // How much of the header is scrolled off. The image moves by 65% of it for parallax; e.g.
        // header 600 and bottom 400 give 200, so the image scrolls to -130.
        float ta = (float) (this.mHeaderHeight - mHeaderContainer.getBottom());
        if (ta > 0.0F && ta < this.mHeaderHeight) {
            this.mHeaderImage.scrollTo(0, -(int) (ta * 0.65D));
        } else if (mHeaderImage.getScrollY() != 0 && mHeaderImage != null) {
            this.mHeaderImage.scrollTo(0, 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载更多
        boolean canGetData = false;
        try {
            // The footer being the last visible position means the list reached its bottom; any
            // exception counts as not at the bottom.
            if (mFooterView != null && view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                canGetData = true;
            } else {
                canGetData = false;
            }
        } catch (Exception e) {
            canGetData = false;
        }
        // Runs on every scroll state change, but state == DONE allows one footer load until
        // onRefreshComplete or setState.
        if (canGetData && (state == DONE)) {
            state = REFRESHING;

            if (refreshListener != null) {
                // The footer is shown only when the adapter has rows besides headers and footers.
                if (mFooterView != null && getCount() - getHeaderViewsCount() - getFooterViewsCount() > 0) { // 列表里要有数据
                    mFooterView.setVisibility(View.VISIBLE);
                }
                refreshListener.onFooterRefresh();
            }
        }
    }

    @Override
    public boolean removeFooterView(View view) {
        // Cleared so later scroll state changes no longer start footer loads.
        mFooterView = null;
        return super.removeFooterView(view);
    }

    /**
     * 设置HeaderView的相关属性
     */
    public void setHeaderView(boolean isShowTitle, View headerView) {
        // Rebuilt each call with the image first, so the optional title view sits on top of it.
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(mHeaderImage);

        if (isShowTitle && headerView != null) {
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            if (params != null) {
                // A FrameLayout parent needs its own params type; only width and height are
                // carried over.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        params.width, params.height);
                headerView.setLayoutParams(lp);
            }
            mHeaderContainer.addView(headerView);
        }
    }

    public void setOnChangeListener(OnChangeTitle changeTitle) {
        this.changeTitle = changeTitle;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Only DONE lets onScrollStateChanged start a footer load.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 缩放控制类
     *
     */
    public class ScalingRunnalable implements Runnable {
        public long mDuration;
        public boolean mIsFinished = true;
        public float mScale;
        public long mStartTime;

        public void abortAnimation() {
            this.mIsFinished = true;
        }

        public boolean isFinished() {
            return this.mIsFinished;
        }

        /**
         * Shrinks the header from mScale toward 1 by eased progress, reposting itself each frame
         * until the scale reaches 1. E.g. mScale 1.5 at progress 0.5 gives 1.5 - 0.5*0.96875,
         * about 1.016.
         */
        public void run() {
            if (!mIsFinished && this.mScale > 1.0D) {
                // Uses the thread's CPU time, so progress is measured in the same clock as
                // mStartTime.
                float progress = ((float) SystemClock.currentThreadTimeMillis() - this.mStartTime) / this.mDuration;
                float currentScale = this.mScale - (this.mScale - 1.0F) * PullToZoomListView.sInterpolator.getInterpolation(progress);
                ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                if (currentScale > 1.0F) {
                    layoutParams.height = mHeaderHeight;
                    layoutParams.height = ((int) (currentScale * mHeaderHeight));
                    mHeaderContainer.setLayoutParams(layoutParams);
                    // 动画未结束时重新投递以继续下一帧
                    post(this);
                    return;
                }
                this.mIsFinished = true;
            }
        }

        /**
         * Captures the current stretch ratio and starts the frames; nothing happens if the header
         * is not stretched.
         */
        public void startAnimation(long duration) {
            this.mStartTime = SystemClock.currentThreadTimeMillis();
            this.mDuration = duration;
            this.mScale = ((float) mHeaderContainer.getBottom() / mHeaderHeight);
            this.mIsFinished = false;
            PullToZoomListView.this.post(this);
        }
    }

    /**
     * Receives the first visible index and its scroll offset, for example to change the title
     * background.
     */
    public interface OnChangeTitle {
        void changeTitleBackground(int index, int scrollY);
    }

    /**
     * Releasing a pull past 1.2 calls onHeaderRefresh and then onHeaderRefreshShow(true); reaching
     * the footer calls onFooterRefresh.
     */
    public interface OnRefreshListener {
        void onFooterRefresh();

        void onHeaderRefresh();

        void onHeaderRefreshShow(boolean refresh);
    }
}
