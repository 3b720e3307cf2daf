package com.selterel.base.mvp.base;

import java.util.List;

/**
 * A view that shows a paged list: it gets each page, load errors, whether more pages exist, and
 * is told when a load has finished.
 */
public interface MvpListView<T> extends MvpView {
    int getPageSize();

    void onLoading(boolean pullToRefresh);

    void onLoadSuccess(List<T> data, boolean refresh);

    void onLoadError(List<T> data, Throwable e, boolean pullToRefresh);

    void setHasMore(boolean hasMore);

    void onCompleted();
}
