/*
 * Shows a paged list of red packet detail records loaded over the network, with pull-to-refresh
 * and pull-to-load-more. onCreateView inflates the layout, initView wires the list, adapter and
 * listener, then initData shows a progress dialog and requests page 1. Refresh, load-more and the
 * first load all report to the same detailCallback, which replaces the adapter data for page 1 and
 * appends it for later pages, then calls finishLoading to switch load-more on or off. The
 * queryTime returned with page 1 is kept and sent with each later page request. Failures switch to
 * the error layout, except code "0003", which shows a dialog whose confirm button finishes the
 * activity.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatro.oa.nzl.util.ui.taskmodel.UpLoadPinnedHeaderListView;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseFragment;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketDetailBean;
import com.mivaro.mobile.epa.ebuyredpacket.net.NewRedPacketDetailListNetHelper;
import com.mivaro.mobile.epa.ebuyredpacket.utils.ResUtil;
import com.mivaro.mobile.epa.ebuyredpacket.widget.MyHintDialog;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

public class NewRedPacketDetailListFragment extends EbuyRedPacketBaseFragment {

    public NewRedPacketDetailListNetHelper netHelper; //请求网络数据帮助类
    public UpLoadPinnedHeaderListView listView; //红包明细列表
    public NewRedpacketDetailListAdapter adapter; //红包明细列表适配器
    public NewRedPacketDetailBean detailBean; //红包明细接口数据实体
    public View noDataLayout; //无数据状态界面
    public View networkErrorLayout; //网络异常状态界面
    public TextView errorTextView;
    /**
     * Stays empty until a page-1 response arrives. Page-1 requests always send an empty string,
     * and load-more requests send this stored value.
     */
    public String queryTime = "";//查询时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.erp_fragment_redpacket_detail_list, container, false);
        interceptViewClickListener(view);
        // initView runs before initData so listView, adapter and the state layouts exist before
        // the request started in initData reports back.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        netHelper = new NewRedPacketDetailListNetHelper();
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        // Page numbers are sent as strings, starting at "1", with an empty query time.
        netHelper.getDetailListReq(String.valueOf(1),"", detailCallback);
    }

    /**
     * 加载页面控件
     */
    public final void initView(View view) {
        noDataLayout = view.findViewById(R.id.new_redpkg_detail_no_datalayout);
        noDataLayout.setVisibility(View.GONE);
        networkErrorLayout = view.findViewById(R.id.new_redpkg_detail_network_error_layout);
        errorTextView = (TextView) networkErrorLayout.findViewById(R.id.new_redpkg_detail_error_txt);
        networkErrorLayout.setVisibility(View.GONE);
        listView = (UpLoadPinnedHeaderListView) view.findViewById(R.id.new_redpkg_detail_pinnedListView);
        adapter = new NewRedpacketDetailListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOverFootViewText(getActivity().getResources().getString(R.string.new_redpkg_detail_list_nomore));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setXListViewListener(refreshListener);
        // Load-more starts disabled and is only turned on by finishLoading(false), after a
        // response reporting more than one page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * 下拉刷新监听类
     */
    public UpLoadPinnedHeaderListView.IXListViewListener refreshListener = new UpLoadPinnedHeaderListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh asks for page 1 again without showing the progress dialog; its response
            // replaces the adapter data and queryTime.
            netHelper.getDetailListReq(String.valueOf(1), "", detailCallback);
        }

        @Override
        public void onLoadMore() {
            // For example, with curPage 2 and totalPage 3 this requests "3" with the stored
            // queryTime. With curPage 3 or no bean, only the footer is stopped.
            if (detailBean != null && detailBean.curPage < detailBean.totalPage) {
                netHelper.getDetailListReq(
                        String.valueOf(detailBean.curPage + 1), queryTime, detailCallback);
            } else {
                listView.stopLoadMore();
            }
        }
    };

    /**
     * 请求网络数据回调监听类
     */
    public NewRedPacketDetailListNetHelper.getDetailListCallBack detailCallback = new NewRedPacketDetailListNetHelper.getDetailListCallBack() {
        @Override
        public void getDetailListFailed(String code, String reason) {
            // The dialog is dismissed before the lifecycle check, so it closes even when the
            // fragment is gone.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())
                    && !isDetached()) {
                // Code "0003" gets a modal hint whose confirm button closes the activity. Any
                // other failure shows the error layout with the reason.
                if ("0003".equals(code)) {
                    MyHintDialog.showMyHintDialog(reason, "", ResUtil.getString(R.string.new_redpkg_confirm), null, confirmClickListener, getFragmentManager(), false);
                } else {
                    showError(reason);
                }
            }
        }

        @Override
        public void getDetailListSuccess(NewRedPacketDetailBean bean) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (!ActivityLifeCycleUtil.isActivityDestory(getActivity())
                    && !isDetached()) {
                // Replaced on every success, so onLoadMore always reads curPage from the latest
                // page. A null bean is stored as well, and after that load-more only stops the
                // footer.
                detailBean = bean;
                if (detailBean != null) {
                    if (detailBean.curPage == 1) {
                        queryTime = detailBean.queryTime;
                    }
                    // 此返回结果做了切片,如果切片大小为1,表示已是最后一页数据.
                    if (detailBean.totalPage > 1) {
                        if (detailBean.curPage == 1) { // 初始化第一页数据
                            adapter.setDetailData(detailBean);
                            adapter.notifyDataSetChanged();
                            finishLoading(false);
                        } else if (detailBean.curPage < detailBean.totalPage) {
                            adapter.addNewData(detailBean.detailList);
                            adapter.notifyDataSetChanged();
                            finishLoading(false);
                        } else {
                            adapter.addNewData(detailBean.detailList);
                            adapter.notifyDataSetChanged();
                            finishLoading(true);
                        }
                    } else {
                        if ((detailBean.detailTotal) == 0) {
                            showNoData();
                        } else {
                            adapter.setDetailData(detailBean);
                            adapter.notifyDataSetChanged();
                            finishLoading(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * 加载刷新完毕
     */
    public final void finishLoading(boolean isNoMoreData) {
        // Both indicators are stopped because the same callback serves refresh and load-more, and
        // either may be running.
        listView.stopLoadMore();
        listView.stopRefresh();
        if (isNoMoreData) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * 显示网络异常状态界面
     */
    public final void showError(String reason) {
        // An empty reason leaves the error text already in the layout.
        if(!TextUtils.isEmpty(reason)&&errorTextView != null){
            errorTextView.setText(reason);
        }
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无数据状态界面
     */
    public final void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the statistics call in onResume, which reports this page under the name
        // string.
        CustomStatisticsProxy.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(R.string.page_ebuy_redpkg_detail));
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyHintDialog.dismissDialog();
            // Guarded because the fragment may no longer be attached to an activity when the
            // dialog button is tapped.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };
}
