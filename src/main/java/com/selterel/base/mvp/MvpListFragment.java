/*
 * Base fragment for a paged list built on a pull-to-refresh frame and a RecyclerView. initView
 * finds the views. initData builds the layout manager and adapter from subclass factories and
 * wires refresh and load-more. Presenter callbacks update the adapter, footer and refresh frame.
 * The loading and isLoadMore flags gate the full-screen loading view and repeated load-more
 * triggers. onRefresh and onFilterLoadMore only update flags here.
 */
package com.selterel.base.mvp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.selterel.base.R;
import com.selterel.base.mvp.base.MvpListView;
import com.selterel.base.mvp.utils.MvpUtils;
import com.selterel.coreviews.CommonContainer;
import com.selterel.coreviews.ptrlayout.PtrFrameLayout;
import com.selterel.coreviews.ptrlayout.PtrState;
import com.selterel.coreviews.recyclerview.LoadMorePolicy;
import com.selterel.coreviews.recyclerview.RecyclerViewLoadMorePolicy;
import com.selterel.coreviews.recyclerview.adapter.BaseRcvQuickAdapter;
import com.selterel.coreviews.recyclerview.adapter.ExQuickRcvAdapter;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
public abstract class MvpListFragment<T> extends MvpStatusFragment implements MvpListView<T>, PtrFrameLayout.OnRefreshListener, LoadMorePolicy.OnLoadMoreListener, BaseRcvQuickAdapter.OnItemClickListener {

    public PtrFrameLayout ptrFrameLayout;
    public CommonContainer commonContainer;
    public RecyclerView recyclerView;
    public ExQuickRcvAdapter<T> adapter;
    public RecyclerViewLoadMorePolicy loadMorePolicy;
    public RecyclerView.LayoutManager layoutManager;

    public boolean loadMoreRequested;
    public boolean loadMoreEnabled = true;
    public boolean refreshDisabled = false;
    public boolean hasMore = true;
    /**
     * Starts true so the first onLoading shows the loading view. It goes false after a success and
     * back to true through clear or an error-view retry.
     */
    public boolean loading = true;

    /**
     * Static, so the value is shared by every instance. It sizes both the load-more policy and the
     * presenter's pages.
     */
    public static int defaultPageSize = 30;

    /**
     * Set while a load-more request is pending and cleared on success or in setPtrComplete.
     */
    public boolean isLoadMore = false;

    public int layoutResId;

    @Override
    public int getLayout() {
        // Zero means setLayout was never called, so the default list layout is used.
        return layoutResId == 0 ? R.layout.lz_mvp_base_list_view : layoutResId;
    }

    /**
     * 得到RecyclerView的LayoutManager
     *
     * @return layoutManager
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();


    /**
     * 得到每页item及列表的adapter
     *
     * @return adapter
     */
    public abstract ExQuickRcvAdapter<T> createAdapter();

    @Override
    public void initListener() {
        super.initListener();
        // The adapter is created in initData, so this needs initData to have run first.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initLoadMore reads the adapter's footer count, so the adapter must exist before it runs.
        setupRecyclerView();
        initLoadMore();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void clear() {
        loading = true;
        MvpUtils.scrollToTop(recyclerView);
        adapter.clear();
    }

    public final void addFooter(){
        View footerView = View.inflate(getContext(), R.layout.lz_mvp_list_foot, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(param);
        adapter.setFooterView(footerView);
    }

    public final void setupRecyclerView() {
        layoutManager = createLayoutManager();
        adapter = createAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ptrFrameLayout.setOnRefreshListener(this);
        // refreshDisabled is read only here, so setDisableRefresh must be called before initData.
        ptrFrameLayout.disableRefresh(refreshDisabled);
    }

    @Override
    public int getPageSize() {
        return defaultPageSize;
    }

    public void setLoadMore(boolean loadMore) {
        loadMoreEnabled = loadMore;
    }

    public void initLoadMore() {
        // When disabled, no policy or footer is created and loadMorePolicy stays null.
        if (!loadMoreEnabled) {
            return;
        }
        loadMorePolicy = new RecyclerViewLoadMorePolicy(recyclerView, getPageSize(), 0.6f);
        loadMorePolicy.setOnLoadMoreListener(this);
        //初始化加载更多的footview.
        if (adapter.getFooterCount() <= 0) {
            addFooter();
            adapter.hideFooter();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        commonContainer = view.findViewById(R.id.viewContainer);
        recyclerView = view.findViewById(R.id.recyclerView);
        ptrFrameLayout = view.findViewById(R.id.ptr_content);
    }

    @Override
    public void onErrorClick(View view) {
        super.onErrorClick(view);
        loading = true;
        onRefresh();
    }

    public void setDisableRefresh(boolean disableRefresh) {
        refreshDisabled = disableRefresh;
    }

    public void setLayout(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void onLoading(boolean pullToRefresh) {
        showLoading(loading);
    }

    @Override
    public void onLoadSuccess(List<T> data, boolean refresh) {
        showContent();
        onLoadSuccessHandler(data, refresh);
    }

    public void onLoadSuccessHandler(List<T> data, boolean refresh) {
        // An empty page counts as no data only on refresh; an empty load-more page appends
        // nothing. shouldShowEmpty always returns false.
        boolean noData = data.size() == 0 && refresh;
        if (noData) {
            adapter.hideFooter();
            showEmpty(shouldShowEmpty());
        }
        loading = false;
        isLoadMore = false;
        ptrFrameLayout.completeRefresh(PtrState.REFRESH_SUCCESS);
        // A refresh replaces the list while load-more appends to it: 30 shown items plus a 30-item
        // page become 60.
        if (refresh) {
            adapter.replaceAll(data);
        } else {
            adapter.addAll(data);
        }
    }

    @Override
    public void onLoadError(List<T> data, Throwable e, boolean pullToRefresh) {
        showContent();
        // The full error view appears only for a failed pull-to-refresh on an empty list.
        // Otherwise existing items stay visible.
        showError(pullToRefresh && adapter != null && adapter.getDataCount() == 0);
        setPtrComplete();
    }

    @Override
    public void onRefresh() {
        loadMoreRequested = false;
    }

    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onLoadMore() {
        // Ignores triggers while a load-more is pending or when load-more is disabled.
        if (!isLoadMore && loadMoreEnabled) {
            onFilterLoadMore();
        }
    }

    public void onFilterLoadMore() {
        isLoadMore = true;
    }

    @Override
    public void scrollToBottom() {
        if (!hasMore && !loadMoreRequested) {
            loadMoreRequested = true;
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!loadMoreEnabled)
            return;
        loadMorePolicy.setHasMore(hasMore);
    }

    /**
     * Marks the refresh as failed and releases the load-more guard so a retry can fire.
     */
    public void setPtrComplete(){
        ptrFrameLayout.completeRefresh(PtrState.REFRESH_FAILURE);
        isLoadMore = false;
    }

    public final boolean shouldShowEmpty() {
        return false;
    }
}
