/*
 * Adds a pull-down refresh header to a ScrollView. attachHeader must run first: it inflates the
 * header, measures its height and inserts it at index 1 of the given content layout, hidden by a
 * negative top padding equal to that height. Touch moves drive a state machine (DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that sets the header's top padding to one third
 * of the finger's travel. Releasing past refreshHeight switches to REFRESHING, shows the progress
 * view and calls the refresh listener; resetHeader returns to DONE. Pulling works only after
 * setonRefreshListener has set mEnable.
 */
package com.mivaro.epa_plugin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa.ui.view.CircularProgressView;

/**
 * 自定义 下拉刷新
 */
public class PullToRefreshScrollView extends ScrollView {

    public LinearLayout headerView;
    public LinearLayout contentLayout;

    public CircularProgressView progressView;
    /**
     * Ten dp, converted to pixels in initDpUnit.
     */
    public final int baseDp = 10;
    public int dpUnit = 0;
    public int refreshHeight;
    public int state;

    /**
     * Turns pulling on; stays false until a refresh listener is set.
     */
    public boolean mEnable;
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    /**
     * Finger travel is divided by this before it becomes header padding, so the header moves a
     * third as far as the finger.
     */
    private static final int RATIO = 3;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public ScrollChangedListener scrollChangedListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }


    public void attachHeader(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        initDpUnit();
        // 顶部刷新布局，下拉时显示
        headerView = (LinearLayout) inflater.inflate(R.layout.epaplugin_view_pull_refresh, null);
        progressView = headerView.findViewById(R.id.cpv_home_refresh);
        measureHeader(headerView);
        // measure ran just above, so the measured height is available before the header is laid
        // out.
        refreshHeight = headerView.getMeasuredHeight();
        if (refreshHeight == 0) {
            // Falls back to three dp units, 30 dp, when the header measures to zero height.
            refreshHeight = dpUnit * 3;
        }
        // A negative top padding equal to the height pushes the header fully out of view until it
        // is pulled.
        headerView.setPadding(0, -refreshHeight, 0, 0);
        headerView.invalidate();
        // contentLayout must already hold a child, since addView at index 1 needs one before it,
        // and dispatchTouchEvent reads child 0.
        this.contentLayout.addView(headerView, 1);
        state = DONE;
        mEnable = false;
        isMoving = false;
    }

    public final void initDpUnit() {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 27.5 + 0.5
        // becomes 28.
        dpUnit = (int) (baseDp * density + 0.5f);
    }

    public final void measureHeader(LinearLayout layout) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED mode, leaving the header free to choose its own width.
        int itemWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int itemHeightSpec;
        int lpHeight = layoutParams.height;
        // A fixed positive height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they fall to UNSPECIFIED and the content sets the height.
        if (lpHeight > 0) {
            itemHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            itemHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.UNSPECIFIED);

        }
        headerView.measure(itemWidthSpec, itemHeightSpec);
    }

    public float startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Raw screen Y of the touch start, compared in ACTION_MOVE with the first content
                // child's bottom.
                startY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // CANCEL ends a pull the same way as UP, so an interrupted gesture is still
                // resolved.
                handleTouchUp();
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                int canScrollToBottom = contentLayout.getChildAt(0).getBottom();
                // Pull handling runs only when the touch started at or below the bottom of
                // contentLayout's first child. For example, a child bottom of 400 and a start at
                // 500 passes.
                if (!(canScrollToBottom > startY)) {
                    handleTouchMove(ev);
                }
                break;
            }
        }
        // Always passes the event on, so normal scrolling still works alongside the pull tracking.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Local Y where the pull began, captured on the first move seen at the scroll top.
     */
    public int downY;
    /**
     * True once downY is set for this gesture; handleTouchUp clears it.
     */
    public boolean referenceEnable;
    public boolean isMoving;

    public final boolean handleTouchMove(MotionEvent ev) {
        int nowY = (int) ev.getY();
        if (mEnable) {
            // The pull reference is set only while the view is scrolled to the very top, so
            // dragging down from mid-content scrolls instead of pulling.
            if (!referenceEnable && getScrollY() == 0) {
                referenceEnable = true;
                downY = nowY;
            }
            if (state == DONE && nowY - downY > 0) {

                state = PULL_TO_REFRESH;
                updateStatus();
            }
            if (state == PULL_TO_REFRESH) {
                isMoving = true;
                // Uses integer division: with refreshHeight 90, the state flips once travel
                // reaches 270 px.
                if ((nowY - downY) / RATIO >= refreshHeight) {
                    state = RELEASE_TO_REFRESH;
                    updateStatus();
                } else if (nowY - downY <= 0) {
                    state = DONE;
                    updateStatus();
                }
            }
            // Padding changes only while a pull is in progress and never while refreshing, so
            // moves during a refresh leave the header where updateStatus put it.
            if (state != REFRESHING && referenceEnable && state != LOADING) {
                if (state == RELEASE_TO_REFRESH) {

                    isMoving = true;
                    // Moving back below the threshold returns to PULL_TO_REFRESH; moving above the
                    // start point closes the header.
                    if ((nowY - downY) / RATIO < refreshHeight && nowY - downY > 0) {
                        state = PULL_TO_REFRESH;
                        updateStatus();

                    } else if (nowY - downY <= 0) {
                        state = DONE;
                        updateStatus();
                    }

                }
                if (state == PULL_TO_REFRESH) {

                    // Padding follows the finger: 150 px of travel sets a top padding of 50 px.
                    headerView.setPadding(0, (nowY - downY) / RATIO, 0, 0);
                }
                if (state == RELEASE_TO_REFRESH) {

                    headerView.setPadding(0, (nowY - downY) / RATIO, 0, 0);
                }
                // Returns true once per move made in a pulling state; dispatchTouchEvent does not
                // use the result.
                if (isMoving) {
                    isMoving = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the look of the current state. Only DONE and REFRESHING change the padding; the two
     * pulling states leave it to handleTouchMove.
     */
    public final void updateStatus() {

        switch (state) {
            case DONE:
                progressView.setVisibility(GONE);
                headerView.setPadding(0, -1 * refreshHeight, 0, 0);
                break;
            case PULL_TO_REFRESH:
                progressView.setVisibility(GONE);
                break;
            case RELEASE_TO_REFRESH:
                progressView.setVisibility(GONE);
                break;
            case REFRESHING:
                progressView.setVisibility(VISIBLE);
                // During a refresh the header stays open, with one dp unit of space above and
                // below the progress view.
                headerView.setPadding(0, dpUnit, 0, dpUnit);
                break;

        }
    }

    public final void handleTouchUp() {
        // Release decides the outcome: short of the threshold the header closes, past it a refresh
        // starts, and other states are left alone.
        if (state != REFRESHING && state != LOADING && state != DONE) {
            if (state == PULL_TO_REFRESH) {

                state = DONE;
                updateStatus();
            } else if (state == RELEASE_TO_REFRESH) {

                state = REFRESHING;
                updateStatus();
                notifyRefresh();
            }
        }
        // Cleared in every case so the next gesture picks a new downY.
        referenceEnable = false;
    }

    public final void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.checkLoginAndProceed();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a pull or refresh shows at the scroll top, the ScrollView does not take the
        // gesture from its children.
        if (getScrollY() == 0 && (state == REFRESHING || state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH)) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    /**
     * Hides the progress view and closes the header once a refresh has finished.
     */
    public void resetHeader() {
        state = DONE;
        updateStatus();
        invalidate();
    }


    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged2(t, oldt);
        }
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the ScrollView from scrolling to bring a focused child fully on
        // screen.
        return 0;
    }

    /**
     * 滑动监听接口
     */
    public interface ScrollChangedListener {
        void onScrollChanged2(int scrollY, int oldY);
    }

    /**
     * 下拉刷新接口
     */
    public interface RefreshListener {
        void checkLoginAndProceed();
    }

    public RefreshListener refreshListener;

    public void setonRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting a listener is what enables pulling.
        mEnable = true;
    }
}
