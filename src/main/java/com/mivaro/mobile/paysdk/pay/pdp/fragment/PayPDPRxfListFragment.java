/*
 * Lists the installment options of a credit payment in the PDP sheet and returns the chosen one.
 * loadData sets payMode by how the page was opened: with an installmentDetails argument it is the
 * second layer (3) and reads a secondary bean from the intent; otherwise it is the first layer, 1
 * when the account state is 01 or 02 and 2 otherwise. payMode then drives the title bar, the intro
 * header, the confirm button and tap handling. The choice lives in defaultChecked flags of 1 or 0
 * on the details plus selectedDetail, and finishWithDetail stores it in SNPayChoose before exiting
 * with SUCCESS.
 */
package com.mivaro.mobile.paysdk.pay.pdp.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNRongHeManager;
import com.mivaro.mobile.paysdk.kernel.SNTrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.SNPayChoose;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesCreditPayDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesInstallmentDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesMainPayLabelInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPSecResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPayLabelDetail;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.pdp.adapter.PayPDPRxfListAdapter;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

public class PayPDPRxfListFragment extends PayPDPBaseFragment {

    //1--已开通 2--未开通 3--分期层
    public int payMode = 2;
    /**
     * Stays 0 and is only passed to the adapter constructor.
     */
    public int listStatus = 0;

    /**
     * creditPayDetail and responseBean are set only in modes 1 and 2, secResponseBean only in mode
     * 3.
     */
    public PayModesCreditPayDetail creditPayDetail;
    public PayModesPDPResponseBean responseBean;
    public PayModesPDPSecResponseBean secResponseBean;//分期层的返回bean
    public ArrayList<PayModesInstallmentDetail> installmentDetails;//分期集合
    public RelativeLayout headView;
    /**
     * Set only by addRxfHead, which runs only outside mode 3; when true, list positions are one
     * ahead of installmentDetails indexes.
     */
    public boolean hasHeader = false;

    public PayModesInstallmentDetail selectedDetail;
    public Button confirmButton;//确认开通
    public ListView listView;
    public PayPDPRxfListAdapter adapter;

    @Override
    public int setContentView() {
        return R.layout.sheet_pay_pdp_rxf_list_fragment;
    }

    @Override
    public void bindViews(View rootView) {
        confirmButton = (Button) findView(rootView, R.id.sheet_pay_pdp_rxf_confrim_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        listView = (ListView) findView(rootView, R.id.sheet_pay_pdp_rxf_list);
        // payMode is still its default 2 here because loadData runs later, so initList calls
        // setListStatus to pass the real mode.
        adapter = new PayPDPRxfListAdapter(getActivity(), payMode, listStatus);
    }

    @Override
    public void loadData() {
        if (getArguments() != null && getArguments().containsKey("installmentDetails")) {
            //第二层进入
            installmentDetails = getArguments().getParcelableArrayList("installmentDetails");
            // The same extra name is read as the secondary bean type on this layer.
            secResponseBean = getActivity().getIntent().getParcelableExtra("recommendInfo");
            payMode = 3;
        } else {
            responseBean = getActivity().getIntent().getParcelableExtra("recommendInfo");
            creditPayDetail = responseBean.getPayMoreDetail().getCreditPayDetail();
            installmentDetails = creditPayDetail.getInstallmentDetails();

            // A null or any other state falls to mode 2.
            if (("01".equals(creditPayDetail.getAccountState()))
                    || ("02".equals(creditPayDetail.getAccountState()))) {
                payMode = 1;
            } else {
                //未开通时展示开通
                payMode = 2;
            }
        }

        initTitleBar();
        initList();

    }

    public void addRxfHead() {
        hasHeader = true;
        // Inflating with listView as parent but not attached gives the row list layout params;
        // addHeaderView then adds it, before initList sets the adapter.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_pay_pdp_rxf_list_head, listView, false);
        // Only the introduce row reacts to taps, opening the description page.
        headView = (RelativeLayout) findView(footView, R.id.pdp_rxf_item_introduce);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDescPage();
            }
        });

        listView.addHeaderView(footView);
    }

    public final void onConfirm() {
        // Mode 2 aborts the choose SDK first, then runs trust login with the PWDSDK cookie type;
        // the callback opens the account's open URL whatever result it receives. Mode 3 does
        // nothing here.
        if (payMode == 2) {
            //开通任性付

            SDKUtils.exitChooseSDK(SNPay.SDKResult.ABORT);
            SNTrustLoginManager.getInstance().executeTrustLogin(getActivity(), SNPayCookieType.PWDSDK, new SNTrustLoginManager.TrustLoginListener() {
                @Override
                public void onTrustLoginCallBack(KernelConfig.SDKResult result, String message) {
                    LogUtils.d("PayPDPRxfListFragment", "开通任性付:" + creditPayDetail.getOpenUrl());
                    SNRongHeManager.getInstance().startOpenRxdOrRxf(creditPayDetail.getOpenUrl());
                }
            });

        } else if (payMode == 1) {

            //需要判断是否选中
            if (!hasSelectedDetail()) {
                // hasSelectedDetail checks the flags rather than selectedDetail, so some detail
                // must carry defaultChecked 1 before the first-layer result is returned.
                ToastUtil.showMessage("请先选择分期");
                return;
            }
            finishWithDetail(selectedDetail);
            return;
        }
    }

    /**
     * 判断当前是否有选中项
     *
     * @return true 有选中
     */
    public final boolean hasSelectedDetail() {
        // True as soon as any detail has defaultChecked 1; an empty list gives false.
        boolean hasSelect = false;
        for (PayModesInstallmentDetail detail : installmentDetails) {
            if ("1".equals(detail.getDefaultChecked())) {
                hasSelect = true;
                break;
            }
        }

        return hasSelect;
    }

    public final void initTitleBar() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                if (id == 1) {
                    SDKUtils.exitChooseSDK(SNPay.SDKResult.ABORT);
                } else if (id == 0) {
                    // Id 0 pops the fragment back stack, which leaves the second layer; id 1
                    // aborts the SDK.
                    PayPDPRxfListFragment.this.getFragmentManager().popBackStack();
                }

            }
        });
        if (payMode != 3) {
            titleBar.initTitleBar(R.string.sheet_pay_pdp_suning_pay, 1, 1001);
            titleBar.initTitleRight(R.drawable.paysdk2_close);
        } else {
            // The second layer passes the back drawable where the first layer passes 1, and sets
            // no right-hand close icon.
            titleBar.initTitleBar(R.string.sheet_pay_pdp_rxf_pay, R.drawable.paysdk2_back, 1001);
        }
        titleBar.setBackTransparent();
    }

    public final void initList() {
        // Only the first layer gets the intro header and a visible confirm button, labelled buy in
        // mode 1 and open in mode 2; the title line is made INVISIBLE there, keeping its space,
        // and VISIBLE on the second layer.
        if (payMode != 3) {
            addRxfHead();
            if (payMode == 1) {
                confirmButton.setText(ResUtil.getString(R.string.sheet_pay_pdp_rxf_buy));
                confirmButton.setVisibility(View.VISIBLE);
            } else if (payMode == 2) {
                confirmButton.setText(ResUtil.getString(R.string.sheet_pay_pdp_rxf_open));
                confirmButton.setVisibility(View.VISIBLE);
            }

            titleLine.setVisibility(View.INVISIBLE);
        } else {
            titleLine.setVisibility(View.VISIBLE);
        }

        // The first detail flagged 1 becomes the default selection; with none flagged
        // selectedDetail stays null.
        for (int i = 0; i < installmentDetails.size(); i++) {
            if ("1".equals(installmentDetails.get(i).getDefaultChecked())) {
                //设置默认选中值
                selectedDetail = installmentDetails.get(i);
                break;
            }
        }

        adapter.setListStatus(payMode);
        adapter.addAll(installmentDetails);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d("PayPDPRxfListFragment", "position:" + position + "---listsize:" + installmentDetails.size());

            // Mode 2 ignores taps; the open button is its only action.
            if (payMode != 2) {
                if (hasHeader && position == 0) {
                    //有header 时点header则无效
                    return;
                }

                //single choose
                for (int i = 0; i < installmentDetails.size(); i++) {
                    // Clearing every flag before setting one keeps a single selection.
                    installmentDetails.get(i).setDefaultChecked("0");
                }
                // With a header, positions shift by one: tapping position 3 selects
                // installmentDetails.get(2).
                if (hasHeader) {
                    installmentDetails.get(position - 1).setDefaultChecked("1");
                    selectedDetail = installmentDetails.get(position - 1);
                } else {
                    installmentDetails.get(position).setDefaultChecked("1");
                    selectedDetail = installmentDetails.get(position);
                }

                // The second layer returns at once on a tap; the first layer only redraws the
                // checks and waits for the confirm button.
                if (payMode == 3) {
                    //第二层需要直接返回结果
                    if (hasHeader) {
                        finishWithDetail(installmentDetails.get(position - 1));
                    } else {
                        finishWithDetail(installmentDetails.get(position));
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };


    public final void openDescPage() {
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        // Reachable only from the header, which exists only when creditPayDetail was loaded.
        intent.putExtra("url", creditPayDetail.getEppCpayDescUrl());
        intent.putExtra("protolTag", true);
        startActivity(intent);
    }

    /**
     * 保存选中的分期并结束当前层级
     */
    public final void finishWithDetail(PayModesInstallmentDetail detail) {
        // Callers reach this only in modes 1 and 3: the first-layer confirm and a second-layer
        // tap.
        PayModesMainPayLabelInfo mainPayLabelInfo = detail.getMainPayLabelInfo();
        if (payMode == 1) {
            //第一层
            responseBean.getPayMoreDetail().getCreditPayDetail().setInstallmentDetails(installmentDetails);
            responseBean.setPayTypeId(detail.getPayTypeId());
            SNPayChoose.getInstance().setPayModesPDPResponseBean(responseBean);
        } else if (payMode == 3) {
            //第二层

            for (int i = 0; i < secResponseBean.getPayLabelDetails().size(); i++) {
                // Each label detail whose code is EPP_OCPAY gets the updated list; other labels
                // keep theirs.
                if ("EPP_OCPAY".equals(((PayModesPayLabelDetail) secResponseBean.getPayLabelDetails().get(i)).getPayLabelCode())) {
                    ((PayModesPayLabelDetail) secResponseBean.getPayLabelDetails().get(i)).setInstallmentDetails(installmentDetails);
                }
            }
            // mainPayLabelInfo from the chosen detail is used only on this layer.
            secResponseBean.setMainPayLabelInfo(mainPayLabelInfo);
            SNPayChoose.getInstance().setPayModesPDPSecResponseBean(secResponseBean);
        }


        // Exits with SUCCESS after either branch has stored its bean.
        SDKUtils.exitChooseSDK(SNPay.SDKResult.SUCCESS);
    }
}
