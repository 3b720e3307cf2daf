package com.eltatro.oa.nzl.util.ui.taskmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView of sections ({@link SectionedBaseAdapter}) whose current section header stays pinned
 * at the top (the next header pushes it out), with pull-down-to-refresh and load-more at the end.
 * The listener hears onRefresh when a pull is released far enough, and onLoadMore when the end of
 * the list is reached or the footer is tapped while loading more is enabled; the owner calls
 * stopRefresh / stopLoadMore when its request is done.
 */
public class UpLoadPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private PinnedSectionedHeaderAdapter sectionAdapter;

    private final LinearLayout headerContainer;
    private final TextView headerHint;
    private final TextView footerView;
    private final int refreshThreshold;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private String overFootText;

    private View pinnedHeader;
    private int pinnedSection = -1;
    private int pinnedViewType = -1;
    private float pinnedOffset;

    public UpLoadPinnedHeaderListView(Context context) {
        this(context, null);
    }

    public UpLoadPinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public UpLoadPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshThreshold = dp(60);

        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setGravity(Gravity.CENTER);
        headerHint.setText("下拉刷新");
        headerContainer.addView(headerHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, refreshThreshold));
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerContainer.setVisibility(View.GONE);
        addHeaderView(headerContainer, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        updateFooter();

        super.setOnScrollListener(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /** Whether reaching the end asks for more; when off, the footer shows the "no more" text. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
        }
        updateFooter();
    }

    /** The footer's text once nothing more can be loaded; without it the footer is hidden then. */
    public void setOverFootViewText(String text) {
        overFootText = text;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        if (pullLoadEnable) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(loadingMore ? "正在加载..." : "查看更多");
        } else if (overFootText != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(overFootText);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
        headerContainer.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (delta > 0 || headerHeight() > 0)) {
                    setHeaderHeight(headerHeight() + (int) (delta / PULL_RATIO));
                    headerHint.setText(headerHeight() >= refreshThreshold ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    if (pullRefreshEnable && headerHeight() >= refreshThreshold
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        headerHint.setText("正在刷新...");
                        setHeaderHeight(refreshThreshold);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionedHeaderAdapter adapter = sectionAdapter;
        int first = firstVisibleItem - getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || first < 0 || first >= adapter.getCount()) {
            pinnedHeader = null;
            return;
        }
        int section = adapter.getSectionForPosition(first);
        int viewType = adapter.getSectionHeaderViewType(section);
        pinnedHeader = adapter.getSectionHeaderView(section, viewType == pinnedViewType ? pinnedHeader : null, this);
        pinnedSection = section;
        pinnedViewType = viewType;
        measurePinnedHeader();
        pinnedOffset = 0;
        int next = first + 1;
        if (next < adapter.getCount() && adapter.isSectionHeader(next) && visibleItemCount > 1) {
            View nextChild = getChildAt(1);
            if (nextChild != null && nextChild.getTop() < pinnedHeader.getMeasuredHeight()) {
                pinnedOffset = nextChild.getTop() - pinnedHeader.getMeasuredHeight();
            }
        }
        invalidate();
    }

    private void measurePinnedHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader == null || refreshing || headerHeight() > 0) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), pinnedOffset);
        canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
