/*
 * ListView that adds pull-to-refresh, pull-up load-more and pinned section headers. onTouchEvent
 * turns finger drags into a taller header at the top of the list or a larger footer bottom margin
 * at its end. On release it calls the IXListViewListener's onRefresh or onLoadMore once the pull
 * passes its threshold, and starts a Scroller animation that computeScroll applies frame by frame,
 * with scrollDirection choosing header or footer. The view registers itself as its own scroll
 * listener and forwards callbacks to any listener given to setOnScrollListener. onScroll asks the
 * PinnedSectionedHeaderAdapter for the top section and computes an offset, and dispatchDraw paints
 * that section's header over the children.
 */
package com.mivaro.epa.ui.pullload;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.example.ui.R;
import com.mivaro.epa.ui.view.CircularProgressView;

public class UpLoadPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drag damping: finger movement is divided by 1.8, so an 18 px drag changes the header height
     * or footer margin by 10 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 200;
    /**
     * -1 means no previous touch position; onTouchEvent sets it to -1 on release and seeds it from
     * the next event.
     */
    public float lastRawY = -1;
    public Scroller scroller;
    public OnScrollListener externalScrollListener;
    public IXListViewListener xListViewListener;
    public Handler handler;
    public LinearLayout headerLayout;
    public XListViewFooter footerView;
    public boolean pullRefreshEnabled = true;
    public boolean pullLoadEnabled;
    public boolean isLoadingMore;
    /**
     * Height of the header's inner content, measured once after the first layout. Pulling the
     * header beyond it arms a refresh, and a refreshing header settles back to exactly this
     * height.
     */
    public int headerContentHeight;
    /**
     * 0 while the Scroller animates the header height and 1 while it animates the footer bottom
     * margin; computeScroll reads it to choose which one to update.
     */
    public int scrollDirection;
    /**
     * Last total reported by onScroll, which counts the header and footer views, so the last index
     * is the footer row.
     */
    public int totalItemCount;
    public boolean isRefreshing = false;
    public boolean footerAdded = false;
    public CircularProgressView progressView;
    public LinearLayout headerInnerLayout;

    public PinnedSectionedHeaderAdapter pinnedAdapter;

    public View currentSectionHeader;

    public int currentSectionPosition = 0;

    public int currentSectionViewType = 0;

    public int widthMeasureMode;

    public int heightMeasureMode;

    /**
     * Vertical shift used when drawing the pinned header: 0 when it sits at the top, negative
     * while the next section header pushes it up.
     */
    public float sectionHeaderOffset;

    public boolean pinHeaders = true;

    public UpLoadPinnedHeaderListView(Context context) {
        super(context);
        // The list is its own listener. The overridden setOnScrollListener only stores outside
        // listeners, so calling super is the way to register this object.
        super.setOnScrollListener(this);
        init(context);
    }

    public UpLoadPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        init(context);
    }

    public UpLoadPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
        init(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        currentSectionHeader = null;
        // The adapter must implement PinnedSectionedHeaderAdapter or the cast throws
        // ClassCastException. Clearing currentSectionHeader stops a header view from the old
        // adapter from being drawn.
        pinnedAdapter = (PinnedSectionedHeaderAdapter) adapter;
        // The footer is added once and before super.setAdapter, so repeated setAdapter calls do
        // not stack footers and the list wraps the adapter with header and footer support.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerInnerLayout.setVisibility(View.INVISIBLE);
        } else {
            headerInnerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        // The footer stays shown either way. Disabling removes its click handler; enabling clears
        // isLoadingMore so the next pull or tap can start a load, and makes a tap on the footer
        // start one.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.show();
            footerView.setOnClickListener(null);
            footerView.setState(3);
            setFooterDividersEnabled(false);
        } else {
            isLoadingMore = false;
            footerView.show();
            footerView.setState(0);
            setFooterDividersEnabled(true);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Ending a refresh is delayed 500 ms, then resetHeaderHeight sees isRefreshing false and
        // animates the header to 0. Nothing happens when no refresh is in progress.
        if (isRefreshing) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefreshing = false;
                    resetHeaderHeight();
                }
            }, 500);
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            footerView.setState(0);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        xListViewListener = listener;
    }

    public void setOverFootViewText(String text) {
        footerView.setOverFootViewText(text);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current Y is this frame's header height or footer margin.
        // postInvalidate requests another frame so computeScroll keeps being called until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollDirection == 0) {
                setHeaderHeight(headerLayout, scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyXScrolling();
        } else if (scrollDirection == 0 && isRefreshing) {
            progressView.setVisibility(VISIBLE);
        }

        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The modes are stored so measureView can measure the pinned header, which is not a child,
        // with the same width mode the list received.
        widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Stored before any early return so onTouchEvent can tell when the last row is on screen.
        this.totalItemCount = totalItemCount;

        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // When pinning does not apply (no adapter or rows, pinning off, or the pull header still
        // on screen), every visible child is made visible again, because earlier passes may have
        // hidden in-list section headers.
        if (pinnedAdapter == null || pinnedAdapter.getCount() == 0 || !pinHeaders
                || firstVisibleItem < getHeaderViewsCount()) {
            currentSectionHeader = null;
            sectionHeaderOffset = 0;

            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
                View child = getChildAt(i - firstVisibleItem);
                if (child != null) {
                    child.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        // Converts a list position to an adapter position; with one header view, firstVisibleItem
        // 5 becomes 4. Child indices below stay right because i and firstVisibleItem are shifted
        // by the same amount.
        firstVisibleItem = firstVisibleItem - getHeaderViewsCount();

        int section = pinnedAdapter.getSectionForPosition(firstVisibleItem);
        int viewType = pinnedAdapter.getSectionHeaderViewType(section);
        // The previous pinned view is offered for reuse only when its view type matches the new
        // section's type.
        View recycledView = (currentSectionViewType == viewType ? currentSectionHeader : null);

        currentSectionHeader = getPinnedHeaderView(section, recycledView);
        currentSectionViewType = viewType;

        measureView(currentSectionHeader);

        sectionHeaderOffset = 0;
        // For each visible section header whose top lies within the pinned header's height, the
        // pinned header is shifted up so the incoming header seems to push it. For example, pinned
        // height 40, header top 30 and header height 40 give an offset of -10. A header at or
        // above the top is hidden, because the pinned copy covers it.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
            if (!pinnedAdapter.isSectionHeader(i)) {
                continue;
            }

            final View sectionHeader = getChildAt(i - firstVisibleItem);
            final float headerTop = sectionHeader.getTop();
            final float pinnedHeaderHeight = currentSectionHeader.getMeasuredHeight();

            sectionHeader.setVisibility(View.VISIBLE);

            if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                sectionHeaderOffset = headerTop - sectionHeader.getHeight();
            } else if (headerTop <= 0) {
                sectionHeader.setVisibility(View.INVISIBLE);
            }
        }

        // Redraws so dispatchDraw paints the pinned header at the new offset.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (pinnedAdapter == null || !pinHeaders || currentSectionHeader == null) {
            return;
        }

        // Drawn after the children so it lies over them. The clip limits it to its own measured
        // height, and restoreToCount undoes the translate and the clip for later drawing.
        final int saveCount = canvas.save();
        canvas.translate(0, sectionHeaderOffset);
        canvas.clipRect(0, 0, getWidth(), currentSectionHeader.getMeasuredHeight());
        currentSectionHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public final View getPinnedHeaderView(int position, View recycledView) {
        // The header is measured and laid out again when the section changes or no view was
        // offered for reuse; a reused view for the same section keeps its layout.
        final boolean shouldLayout = position != currentSectionPosition || recycledView == null;
        View result = pinnedAdapter.getSectionHeaderView(position, recycledView, UpLoadPinnedHeaderListView.this);

        if (shouldLayout) {
            measureView(result);
            currentSectionPosition = position;
        }
        return result;
    }

    /**
     * Measures and lays out a detached view by hand, which it needs before draw because it never
     * goes through the list's layout pass. It is skipped when the view has no pending layout
     * request.
     */
    public final void measureView(View view) {
        if (!view.isLayoutRequested()) {
            return;
        }

        final int targetWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMeasureMode);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int targetHeight;

        // A positive fixed height in the layout params is used exactly; otherwise the view picks
        // its own height with no limit.
        if (layoutParams != null && layoutParams.height > 0) {
            targetHeight = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        } else {
            targetHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(targetWidth, targetHeight);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last position when no down event has set it since the last release, so the
        // first move gives a delta of 0 rather than a jump measured from -1.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();

                // At the top of the list, a downward pull or an already open header follows the
                // finger; for example, a 36 px move down adds 20 px to the header height.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight(headerLayout) > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyXScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, ACTION_UP and ACTION_CANCEL included, ends the gesture. A header
            // pulled beyond headerContentHeight starts a refresh, a footer margin above 50 px
            // starts a load, and then the header or footer animates back.
            default:
                lastRawY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && (getHeaderHeight(headerLayout) > headerContentHeight)) {
                        isRefreshing = true;
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !isLoadingMore) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and clicks still work
        // during pulls.
        return super.onTouchEvent(ev);
    }

    public final void init(Context context) {
        scroller = new Scroller(context, new AccelerateInterpolator());
        super.setOnScrollListener(this);

        // The header starts at height 0, so it stays hidden until a pull makes it taller.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customui_oa_nal_header,
                null);
        headerLayout.setLayoutParams(params);

        progressView = (CircularProgressView) headerLayout
                .findViewById(R.id.circularprogressview);
        headerInnerLayout = (LinearLayout) headerLayout
                .findViewById(R.id.linearlayout);

        addHeaderView(headerLayout);

        footerView = new XListViewFooter(context);

        handler = new Handler();

        // Runs once after the first layout: it records the content height used as the refresh
        // threshold and hides the spinner until a refresh begins.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerContentHeight = headerInnerLayout.getHeight();
                        progressView.setVisibility(GONE);
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Reads the requested height from the layout params rather than the measured height, because
     * drags and animations set this value.
     */
    public final int getHeaderHeight(LinearLayout layout) {
        return layout.getLayoutParams().height;
    }

    public final void setHeaderHeight(LinearLayout layout, int height) {
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
    }

    /**
     * Picks the animation target: collapse to 0 when not refreshing, settle at headerContentHeight
     * when refreshing and pulled further, and do nothing when the header is already closed or is
     * refreshing at or below that height.
     */
    public final void resetHeaderHeight() {
        int height = getHeaderHeight(headerLayout);
        if (height == 0) {
            return;
        }
        if (isRefreshing && height <= headerContentHeight) {
            return;
        }

        int finalHeight = 0;

        // For example, while refreshing with content height 120 and current height 200, the header
        // animates from 200 to 120 over 200 ms.
        if (isRefreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }

        scrollDirection = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);

        // When the header collapses without a refresh, the spinner is hidden at once rather than
        // after the animation.
        if (scrollDirection == 0 && !isRefreshing) {
            progressView.setVisibility(GONE);
        }

        invalidate();
    }

    public final void resetFooterHeight() {
        int footerHeight = footerView.getBottomMargin();
        // Animates a positive footer margin back to 0 over 200 ms; a margin of zero or less is
        // left alone.
        if (footerHeight > 0) {
            scrollDirection = 1;
            scroller.startScroll(0, footerHeight, 0, -footerHeight, SCROLL_DURATION);
            invalidate();
        }
    }

    public final void updateHeaderHeight(float delta) {
        // Clamped at 0 so pushing up never makes the height negative; setSelection(0) keeps the
        // header at the top while it grows.
        setHeaderHeight(headerLayout, Math.max(0, (int) delta + getHeaderHeight(headerLayout)));
        setSelection(0);
    }

    public final void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        // The footer state follows the same 50 px threshold used on release, but only while
        // loading is enabled and idle.
        if (pullLoadEnabled && !isLoadingMore) {
            if (height > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    public final void startLoadMore() {
        // The flag is set before the callback, so a release during the load does not start another
        // one; stopLoadMore clears it.
        isLoadingMore = true;
        footerView.setState(2);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    public final void notifyXScrolling() {
        // Only listeners that implement OnXScrollListener receive callbacks when the header or
        // footer moves.
        if (externalScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) externalScrollListener;
            l.onXScrolling(UpLoadPinnedHeaderListView.this);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored, not registered: this view stays the ListView's real listener and forwards to
        // this one from onScrollStateChanged and onScroll.
        externalScrollListener = l;
    }

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    public interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * Positions passed to isSectionHeader and getSectionForPosition are adapter positions, with
     * the list's header views already subtracted.
     */
    public interface PinnedSectionedHeaderAdapter {
        int getCount();

        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);
    }
}
