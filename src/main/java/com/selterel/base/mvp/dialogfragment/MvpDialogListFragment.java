/*
 * Dialog fragment that shows a paged list in a RecyclerView wrapped in a pull-to-refresh layout.
 * initView finds the container, list and refresh views in the inflated layout. onCreated then
 * builds the layout manager and adapter from the abstract factories and, when load-more is
 * enabled, a load-more policy with a hidden footer. Results arrive through onLoadSuccess and
 * onLoadError; both end the refresh animation and clear isLoadMore, and a success either replaces
 * the list for a first page or appends to it. setLayout, setLoadMore and setDisableRefresh take
 * effect only when called before the views are created, since their values are read during that
 * setup.
 */
package com.selterel.base.mvp.dialogfragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.selterel.base.R;
import com.selterel.base.mvp.base.MvpListView;
import com.selterel.base.mvp.utils.MvpUtils;
import com.selterel.coreviews.CommonContainer;
import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.coreviews.ptrlayout.PtrFrameLayout;
import com.selterel.coreviews.ptrlayout.PtrState;
import com.selterel.coreviews.recyclerview.LoadMorePolicy;
import com.selterel.coreviews.recyclerview.RecyclerViewLoadMorePolicy;
import com.selterel.coreviews.recyclerview.adapter.BaseRcvQuickAdapter;
import com.selterel.coreviews.recyclerview.adapter.ExQuickRcvAdapter;

import java.util.List;

/**
 * description: 列表类型的DialogFragment
 */
@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
public abstract class MvpDialogListFragment<T> extends MvpStatusDialogFragment implements MvpListView<T>,
        PtrFrameLayout.OnRefreshListener, LoadMorePolicy.OnLoadMoreListener,
        BaseRcvQuickAdapter.OnItemClickListener {


    public RecyclerView recyclerView;

    public PtrFrameLayout ptrFrameLayout;

    public ExQuickRcvAdapter<T> adapter;
    public CommonContainer container;

    /**
     * Static, so every instance shares it; getPageSize returns it and it sizes the load-more
     * policy.
     */
    public static int defaultPageSize = 30;
    public RecyclerView.LayoutManager layoutManager;

    public boolean loadMoreEnabled = true;
    public boolean refreshDisabled = false;

    public boolean hasMore = true;
    /**
     * onLoading passes this to showLoading, so the loading view shows only until the first
     * success; clear and onErrorClick set it again.
     */
    public boolean loading = true;//请求中
    /**
     * Blocks overlapping load-more requests: onLoadMore returns while this is true, and both load
     * callbacks reset it.
     */
    public boolean isLoadMore = false;

    /**
     * Limits the no-more-data toast to once per refresh; onRefresh clears it.
     */
    public boolean noMoreTipShown;

    public RecyclerViewLoadMorePolicy loadMorePolicy;

    public int layoutRes;

    @Override
    public void onCreated(@Nullable Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        initListViews();
        initLoadMore();

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Uses the adapter, so it relies on initListViews having already run.
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(View view, int position) {

    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void clear() {
        loading = true;
        MvpUtils.scrollToTop(recyclerView);
        adapter.clear();
    }

    @Override
    public int getLayout() {
        // Zero means no layout was set, so the shared list layout is used.
        return layoutRes == 0 ? R.layout.lz_mvp_base_list_view : layoutRes;
    }


    @Override
    public int getPageSize() {
        return defaultPageSize;
    }

    public abstract ExQuickRcvAdapter<T> createAdapter();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public final void addFooter() {
        // The footer is inflated with no parent, so its layout params are set by hand: full width,
        // content height.
        View view = View.inflate(getContext(), R.layout.lz_mvp_list_foot, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        adapter.setFooterView(view);
    }

    public final void initListViews() {
        layoutManager = createLayoutManager();
        adapter = createAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ptrFrameLayout.setOnRefreshListener(this);
        ptrFrameLayout.disableRefresh(refreshDisabled);
    }

    public void initLoadMore() {
        if (!loadMoreEnabled) {
            return;
        }
        // When load-more is disabled this is skipped and loadMorePolicy stays null, which is why
        // setHasMore checks the flag first.
        loadMorePolicy = new RecyclerViewLoadMorePolicy(recyclerView, getPageSize(), 0.6f);
        loadMorePolicy.setOnLoadMoreListener(this);
        // Adds the footer only if the adapter has none, and keeps it hidden until it is needed.
        if (adapter.getFooterCount() <= 0) {
            addFooter();
            adapter.hideFooter();
        }
    }


    @Override
    public void initView(View root) {
        super.initView(root);
        container = (CommonContainer) root.findViewById(R.id.viewContainer);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) root.findViewById(R.id.ptr_content);
    }

    @Override
    public void onErrorClick(View v) {
        super.onErrorClick(v);
        loading = true;
        onRefresh();
    }

    public void onFilterLoadMore() {
        isLoadMore = true;
    }

    @Override
    public void onLoadError(List<T> data, Throwable e,boolean isFirstPage) {
        showContent();
        // The error view appears only for a failed first page while the adapter is empty; a failed
        // second page with 30 items on screen keeps the list.
        showError(isFirstPage && adapter != null && adapter.getDataCount() == 0);
        ptrFrameLayout.completeRefresh(PtrState.REFRESH_FAILURE);
        isLoadMore = false;
    }

    @Override
    public void onLoadMore() {
        if (isLoadMore || !loadMoreEnabled) {
            return;
        }
        onFilterLoadMore();
    }

    @Override
    public void onLoadSuccess(List<T> data, boolean isFirstPage) {
        showContent();
        // An empty first page hides the footer; shouldShowEmpty is final and returns false, so
        // showEmpty always receives false here.
        if (!(data.size() > 0) && isFirstPage) {
            adapter.hideFooter();
            showEmpty(shouldShowEmpty());
        }
        loading = false;
        isLoadMore = false;
        ptrFrameLayout.completeRefresh(PtrState.REFRESH_SUCCESS);
        // A first page replaces every item, so a refresh drops the old rows; later pages are
        // appended.
        if (isFirstPage) {
            adapter.replaceAll(data);
        } else {
            adapter.addAll(data);
        }
    }

    public final boolean shouldShowEmpty() {
        return false;
    }


    @Override
    public void onLoading(boolean isFirstPage) {
        showLoading(loading);
    }


    @Override
    public void onRefresh() {
        noMoreTipShown = false;
    }

    @Override
    public void scrollToBottom() {
        // Shows the toast once when the end of the list is reached and the last result reported no
        // more pages.
        if (!hasMore && !noMoreTipShown) {
            noMoreTipShown = true;
            ToastUtil.tip(getContext(), getContext().getString(R.string.lz_mvp_data_nomore));
        }
    }

    public void setDisableRefresh(boolean b) {
        refreshDisabled = b;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!loadMoreEnabled) {
            return;
        }
        loadMorePolicy.setHasMore(hasMore);
    }


    public void setLayout(int layout) {
        this.layoutRes = layout;
    }

    public void setLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
