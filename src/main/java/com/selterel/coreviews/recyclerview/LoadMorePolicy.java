/*
 * Abstract base for load-more behaviour on a host view: holds the view, a threshold, a trigger
 * ratio, a more-data flag that starts true, and a two-callback listener; subclasses implement
 * init() to set up watching of the host.
 */
package com.selterel.coreviews.recyclerview;

import android.view.View;

/**
 * 加载更多策略
 */

public abstract class LoadMorePolicy<T extends View> {

    public boolean hasMoreData;

    public T hostView;

    public int threshold;

    public float triggerRatio;

    public LoadMorePolicy(T host, int threshold, float triggerRatio) {

        this.hostView = host;
        this.threshold = threshold;
        this.triggerRatio = triggerRatio;
        this.hasMoreData = true; //默认还有数据可以加载
        // init() runs inside this constructor, after the fields above are set but before any
        // subclass field initializers, so subclass fields still hold their defaults there.
        init();
    }


    public OnLoadMoreListener loadMoreListener;
    public abstract void init();

    public boolean hasMore() {
        return hasMoreData;
    }

    public void setHasMore(boolean hasMore) {
        hasMoreData = hasMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {

        void scrollToBottom();

        void onLoadMore();
    }

}
