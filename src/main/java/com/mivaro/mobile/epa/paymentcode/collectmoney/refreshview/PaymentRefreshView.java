package com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview.RefreshRecyclerAdapter;

/**
 * Pull-to-refresh around a list: pulling down asks the listener to refresh; while loading more
 * is on, reaching the last row (or, with auto load-more off, the load-more row) asks it to load
 * the next page. stopRefresh and stopLoadMore end each.
 */
public class PaymentRefreshView extends SwipeRefreshLayout {

    /** What the list asks for. */
    public interface RefreshListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /** A listener that ignores both requests; override what is needed. */
    public static class SimpleRefreshListener implements RefreshListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private RefreshListener refreshListener;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean loadingMore;
    private int pinnedTime;
    private RecyclerView attachedList;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                checkLoadMore(recyclerView);
            }
        }
    };

    public PaymentRefreshView(Context context) {
        this(context, null);
    }

    public PaymentRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(true);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setRefreshViewListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /** How long (ms) the refreshed header stays before it goes back. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Whether more can be loaded; the list's load-more row shows while it can. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        RecyclerView list = findList();
        if (list != null && list.getAdapter() instanceof RefreshRecyclerAdapter) {
            ((RefreshRecyclerAdapter) list.getAdapter()).setLoadMoreVisible(enable);
        }
    }

    /** With auto load-more on, the next page is asked for as soon as the last row shows. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Ends the refresh; the header stays for the pinned time first. */
    public void stopRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, Math.max(0, pinnedTime));
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findList();
    }

    private RecyclerView findList() {
        if (attachedList == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    attachedList = (RecyclerView) child;
                    attachedList.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
        return attachedList;
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        if (!pullLoadEnable || loadingMore || refreshListener == null || isRefreshing()) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int count = recyclerView.getAdapter().getItemCount();
        // Without auto load-more the load-more row itself must come into view.
        int trigger = autoLoadMore ? count - 2 : count - 1;
        if (last >= trigger) {
            loadingMore = true;
            refreshListener.onLoadMore(false);
        }
    }
}
