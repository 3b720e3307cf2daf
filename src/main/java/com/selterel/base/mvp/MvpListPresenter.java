/*
 * Base presenter for paged lists. It passes load results through a LoadPageHandler sized by the
 * view's page size, then forwards them to the view.
 */
package com.selterel.base.mvp;

import androidx.lifecycle.Lifecycle;

import com.selterel.base.mvp.base.MvpListView;

import java.util.List;

/**
 * MVP列表Presenter基类
 */

public class MvpListPresenter<T, V extends MvpListView> extends BasePresenter<V> {

    public LoadPageHandler loadPageHandler;

    public MvpListPresenter(Lifecycle lifecycle, V v) {
        super(lifecycle, v);
        // getView() must be non-null here, since the page size is read only once.
        loadPageHandler = new LoadPageHandler(getView().getPageSize());
    }

    public void onLoadError(Throwable e, boolean pullToRefresh) {
        if (getView() == null) {
            return;
        }
        // Restores the index saved by the last reset or result, so a failed refresh keeps the
        // earlier position.
        loadPageHandler.handleError();
        getView().onCompleted();
        getView().onLoadError(null, e, pullToRefresh);
    }

    public void onLoadSuccess(boolean pullToRefresh, List<T> data) {
        onLoadSuccess(pullToRefresh, data, false);
    }

    public void onLoadSuccess(boolean pullToRefresh, List<T> data, boolean disableHasMore) {
        if (getView() == null) {
            return;
        }
        // Paging state updates even when disableHasMore hides the result from the view.
        // handleResult sees the list before filterList changes it.
        boolean hasMore = loadPageHandler.handleResult(data);
        if (!disableHasMore) {
            getView().setHasMore(hasMore);
        }
        getView().onLoadSuccess(filterList(data, pullToRefresh), pullToRefresh);
    }

    public List<T> filterList(List<T> data, boolean pullToRefresh) {
        return data;
    }

}
