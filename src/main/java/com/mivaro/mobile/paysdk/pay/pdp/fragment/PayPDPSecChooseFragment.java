/*
 * Shows the payment plans passed in the host activity's intent under "recommendInfo", lets the
 * user tap one, and reports the choice to the SDK. onCreate reads the bean and fills the adapter,
 * onCreateView inflates the sheet and sets up the title bar, and onActivityCreated attaches the
 * adapter and row listener, so views exist before they are wired. A tap marks that row as checked.
 * The "EPP_CREDITPAYS" code then opens an installment list fragment; any other code stores the
 * updated bean in the SNPayChoose singleton and exits with SUCCESS. The title bar close action
 * exits with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.pdp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.SNPayChoose;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPSecResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPayLabelDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.pdp.adapter.PayPdpChannelCheckedAdapter;

import java.util.ArrayList;

/**
 * PDP方案选择页面
 */
public class PayPDPSecChooseFragment extends NewPayBaseFragment {

    public static final String TAG = "PayPDPSecChooseFragment";
    public View rootView;
    public SheetPayTitleBar titleBar;
    public ListView channelListView;

    public ArrayList<PayModesPayLabelDetail> payLabelDetails;
    public PayModesPDPSecResponseBean responseBean;
    public PayPdpChannelCheckedAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here, before any view exists, means the adapter is built by the time
        // onActivityCreated calls setAdapter; if the extra is absent, adapter and payLabelDetails
        // stay null.
        loadRecommendInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_recommend_pay_channel, null);
        interceptViewClickListener(rootView);
        bindViews();
        initData();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so channelListView has already been found by bindViews.
        channelListView.setAdapter(adapter);
        channelListView.setOnItemClickListener(itemClickListener);
    }

    public final void bindViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_channel_titlebar);
        channelListView = (ListView) findView(rootView, R.id.sheet_pay_recommend_channel_listView);
    }

    // 加载推荐信息
    public final void loadRecommendInfo() {
        Intent intent = getActivity().getIntent();
        // getParcelableExtra returns null when the intent has no "recommendInfo" extra, which
        // skips building the list and adapter.
        responseBean = (PayModesPDPSecResponseBean) intent.getParcelableExtra("recommendInfo");
        if (responseBean != null) {
            payLabelDetails = responseBean.getPayLabelDetails();
            adapter = new PayPdpChannelCheckedAdapter(payActivity);
            adapter.addAll(payLabelDetails);
        }
    }

    public final void initData() {
        titleBar.initTitleBar(R.string.paysdk_pay_select, 1, 1001);
        titleBar.initTitleRight(R.drawable.paysdk2_close);
        titleBar.setBackTransparent();
        titleBar.setTitleBarInterface(titleBarInterface);
    }

    // title关闭按钮的点击监听
    SheetPayTitleBar.TitleBarInterface titleBarInterface = new SheetPayTitleBar.TitleBarInterface() {
        @Override
        public void onTitleBarClickListener(int type) {
            // Type 1 leaves the choose flow with ABORT, so nothing is written to SNPayChoose; type
            // 0 does nothing.
            switch (type) {
                case 0:
                    break;
                case 1:
                    SDKUtils.exitChooseSDK(SNPay.SDKResult.ABORT);
                    break;
            }
        }
    };

    // 选择推荐方案
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d(TAG, "position:"+position+"---listsize:"+ payLabelDetails.size());
            // 选择方案，
            selectChannel(position);
            PayModesPayLabelDetail payLabelDetail = payLabelDetails.get(position);
            // 如果点击的是分期方案
            if ("EPP_CREDITPAYS".equals(payLabelDetail.getPayLabelCode())) {
                // 打开分期列表
                Bundle bundle = new Bundle();
                // The installment fragment receives only this plan's installment details as its
                // arguments; the bean is not stored until a non-installment plan is chosen here.
                bundle.putParcelableArrayList("installmentDetails", payLabelDetail.getInstallmentDetails());
                PayPDPRxfListFragment pdpRxfListFragment = new PayPDPRxfListFragment();
                pdpRxfListFragment.setArguments(bundle);
                payActivity.addFragmentWithAnim(pdpRxfListFragment, PayPDPRxfListFragment.class.getSimpleName(), true);
            } else {
                // 点击其它方案，选择完成
                finishWithChoice(payLabelDetail);
            }
        }
    };

    /**
     * 选择方案完成，记录用户选择的方案信息
     * @param choice 用户选择的方案
     */
    public final void finishWithChoice(PayModesPayLabelDetail choice) {
        // The stored list keeps the defaultChecked flags changed by selectChannel, so the consumer
        // of the bean can see which plan was tapped along with its main label info.
        responseBean.setMainPayLabelInfo(choice.getMainPayLabelInfo());
        responseBean.setPayLabelDetails(payLabelDetails);
        SNPayChoose.getInstance().setPayModesPDPSecResponseBean(responseBean);
        SDKUtils.exitChooseSDK(SNPay.SDKResult.SUCCESS);
    }

    // 选择推荐的方案
    public final void selectChannel(int position) {
        PayModesPayLabelDetail payLabelDetail = payLabelDetails.get(position);
        // 若当前点击的是已选项，不处理
        if("1".equals(payLabelDetail.getDefaultChecked())){
            return;
        }
        // 取消其它的选项
        for (int i = 0; i < payLabelDetails.size(); i++) {
            if("1".equals(payLabelDetails.get(i).getDefaultChecked())){
                payLabelDetails.get(i).setDefaultChecked("0");
            }
        }
        payLabelDetail.setDefaultChecked("1");
        // Redraws the rows so the checked state shown matches the changed flags.
        adapter.notifyDataSetChanged();
    }
}
