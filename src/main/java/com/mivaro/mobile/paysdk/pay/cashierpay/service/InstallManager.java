/*
 * Fetches the installment plans for a chosen pay channel, then either opens the installment picker
 * fragment or hands the matching plan to a caller. setParam must run first, because it stores the
 * activity, fragment, cashier response and channel index that buildRequestBundle and the listeners
 * read. sendInstallDetailRequest sends the query with InstallmentListener, which refills the
 * shared installments list and opens NewPayInstallFragment. sendOnlyInstallDetailRequest uses
 * QueryInstallmentListener, which only looks up the plan matching selectedInstalments and passes
 * it to queryCallback. Both requests show a progress view that the listener dismisses when the
 * response arrives.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayInstallFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.util.ArrayList;

/**
 * 添加分期管理器
 */

public class InstallManager {

    /**
     * Reused across responses: InstallmentListener clears and refills it, and openInstallFragment
     * sends it to the picker, so it stays null until the first successful full query.
     */
    public ArrayList<InstallmentItem> installments;
    public boolean isQuickPay;
    /**
     * Term count of the chosen plan, compared as a string with each item's getInstalments();
     * setParam overwrites the "1" default.
     */
    public String selectedInstalments = "1";//选中数据的分期
    public SdkNetDataHelperBuilder<InstallmentDetail> netHelper;
    public NetDataListener<CashierBean> installListener; //分期查询数据的监听器
    public NetDataListener<CashierBean> queryListener; //纯查询分期信息
    public CashierResponseInfoBean cashierResponse;
    public int payModeIndex;
    public String[] merchantOrderIds;
    public String payOrderId;
    public boolean hasVerifyPwd;
    public PayBaseSheetActivity activity;
    public NewPayBaseFragment fragment;
    /**
     * Position of the chosen plan in installments, sent to the picker; openInstallFragment sets it
     * only when a plan matches, so with no match it sends the value from an earlier call, or 0.
     */
    public int selectedIndex = 0;

    public QueryInstallmentCallBack queryCallback;//查询回调



    //设置参数
    public void setParam(PayBaseSheetActivity activity, NewPayBaseFragment fragment, CashierResponseInfoBean cashierResponse, int payModeIndex, String installments, boolean isothersign) {
        this.activity = activity;
        this.fragment = fragment;
        this.cashierResponse = cashierResponse;
        this.payModeIndex = payModeIndex;
        this.selectedInstalments = installments;
        this.hasVerifyPwd = isothersign;
        // cashierResponse and its order info must be non-null here; order ids and payOrderId are
        // copied only when present, so otherwise the values from an earlier setParam on this
        // instance stay in place.
        if (cashierResponse.getOrderInfo().getMerchantOrderIds() != null
                && cashierResponse.getOrderInfo().getMerchantOrderIds().length > 0) {
            this.merchantOrderIds = cashierResponse.getOrderInfo().getMerchantOrderIds();
        }
        if (!FunctionUtils.isEmpty(cashierResponse.getOrderInfo().getPayOrderId())) {
            this.payOrderId = cashierResponse.getOrderInfo().getPayOrderId();
        }
    }

    /**
     * Builds the query parameters: the order identifiers when given, plus the channel codes of the
     * pay mode at payModeIndex in the cashier response.
     */
    public Bundle buildRequestBundle(String[] orderIds,String payOrderId) {
        // 构造支付的参数
        Bundle requestBundle = new Bundle();
        if (orderIds != null && orderIds.length > 0) {
            requestBundle.putStringArray("merchantOrderIds", orderIds);
        }
        if (!TextUtils.isEmpty(payOrderId)) {
            requestBundle.putString("payOrderId", payOrderId);
        }
        PayChannelInfoBean payMode = cashierResponse.getPayModeStamp().get(payModeIndex);  /// 原来上一级 选择的渠道
        // Channel codes are added only when that pay mode supports quick-pay installments; the
        // quick auth fields also need a non-null qpay stamp.
        if (payMode.isSupportQuickPayInstallment()) {

            requestBundle.putString("payTypeCode", payMode.getPayTypeCode());
            requestBundle.putString("payChannelCode", payMode.getPayChannelCode());
            requestBundle.putString("providerCode", payMode.getProviderCode());
            if (payMode.getQpayStamp() != null) {
                requestBundle.putString("quickAuthId", payMode.getQpayStamp().getQuikAuthId());
                requestBundle.putString("quickAuthType", payMode.getQpayStamp().getQuickAuthType());
            }

        }
        return requestBundle;
    }

    public void sendInstallDetailRequest(boolean isQuickPay){


        // The listener's onUpdate dismisses this progress view as its first step.
        ProgressView.getInstance().showNewProbressVew(activity,ResUtil.getString(R.string.paysdk_loading),false);
        // Stored so that showChangeMessage can choose its toast text when the response arrives.
        this.isQuickPay = isQuickPay;
        // 构造支付的参数
        Bundle requestBundle = buildRequestBundle(merchantOrderIds,payOrderId);

        // Each call creates a new helper and listener and keeps them in fields, replacing the
        // previous ones.
        netHelper = new SdkChannelNetHelper<>();
        installListener = new InstallmentListener();

        // The flag selects request code 1004 or 1034; both return an InstallmentDetail to the same
        // listener.
        if (isQuickPay){
            netHelper.sendNetRequest(requestBundle, 1004, installListener, InstallmentDetail.class);
        }else{
            netHelper.sendNetRequest(requestBundle, 1034, installListener, InstallmentDetail.class);
        }

    }

    /**
     * Sends the same request as sendInstallDetailRequest, but the result goes to callback instead
     * of opening the picker; callback must be non-null, because the listener calls it without a
     * check.
     */
    public void sendOnlyInstallDetailRequest(boolean isQuickPay, QueryInstallmentCallBack callback){


        ProgressView.getInstance().showNewProbressVew(activity,ResUtil.getString(R.string.paysdk_loading),false);
        this.isQuickPay = isQuickPay;
        this.queryCallback = callback;
        // 构造支付的参数
        Bundle requestBundle = buildRequestBundle(merchantOrderIds,payOrderId);

        netHelper = new SdkChannelNetHelper<>();
        queryListener = new QueryInstallmentListener();


        if (isQuickPay){
            netHelper.sendNetRequest(requestBundle, 1004, queryListener, InstallmentDetail.class);
        }else {
            netHelper.sendNetRequest(requestBundle, 1034, queryListener, InstallmentDetail.class);

        }

    }

    /**
     * 根据当前选中信息给选中条目赋值
     *
     * @param installments
     * @return
     */
    public final InstallmentItem findItemByInstalments(ArrayList<InstallmentItem> installments) {
        // installments must be non-null. The loop scans the whole list without stopping, so when
        // several items share a term count the last one wins; it returns null when
        // selectedInstalments is null or nothing matches. Example: selection "6" against terms
        // "3", "6", "12" returns the second item.
        InstallmentItem checkedItem = null;
        for (InstallmentItem installmentItem : installments) {
            if ((selectedInstalments != null) && selectedInstalments.equals(installmentItem.getInstalments())) {
                checkedItem = installmentItem;
            }
        }
        return checkedItem;
    }


    /**
     * A non-empty server warning is shown as it is. Otherwise the credit-specific text appears
     * only when the query was not quick pay and the selected pay mode supports quick-pay
     * installments; every other case gets the generic change text.
     */
    public final void showChangeMessage(InstallmentDetail installmentDetail) {
        if (TextUtils.isEmpty(installmentDetail.getWarning())) {
            if (isQuickPay) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_change_installment));
            } else if (cashierResponse.getPayModeStamp().get(payModeIndex).isSupportQuickPayInstallment()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_credit_change_installment));
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_change_installment));
            }
        } else {
            ToastUtil.showMessage(installmentDetail.getWarning());
        }
    }

    public interface QueryInstallmentCallBack{
        public void onQuery(InstallmentItem selected);
    }

    public class QueryInstallmentListener implements NetDataListener<CashierBean>{

        @Override
        public void onUpdate(CashierBean cashierBean) {

            // Progress is dismissed before the destroyed check, so it closes even when the screen
            // is gone and the response is dropped.
            ProgressView.getInstance().dismissProgress();

            if (ActivityUtil.isFragmentDestory(activity,fragment)){
                return;
            }

            if (cashierBean == null) {
                LogUtils.d("Installment", "installment detail failure");
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            // "0000" is the success code; any other code shows the server's message.
            if ("0000".equals(cashierBean.getResponseCode())) {
                InstallmentDetail installmentDetail = (InstallmentDetail)cashierBean.getResponseData();
                // When the server marks the plans as unusable, the flow ends with a toast and the
                // callback is never called.
                if (!installmentDetail.isAble()) {
                    showChangeMessage(installmentDetail);
                    return;
                }

                ArrayList<InstallmentItem> responseInstallMents = installmentDetail.getInstalmentInfos();
                InstallmentItem checkedItem = findItemByInstalments(responseInstallMents);

                // checkedItem is null when no plan matches the current selection.
                queryCallback.onQuery(checkedItem);





            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }
    }

    public class InstallmentListener implements NetDataListener<CashierBean>{


        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();

            if (ActivityUtil.isFragmentDestory(activity,fragment)){
                return;
            }
            if (cashierBean == null) {
                LogUtils.d("Installment", "installment detail failure");
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            if ("0000".equals(cashierBean.getResponseCode())) {
                InstallmentDetail installmentDetail = (InstallmentDetail)cashierBean.getResponseData();
                if (!installmentDetail.isAble()) {
                    showChangeMessage(installmentDetail);
                    return;
                }
                // The picker opens only when the response allows installments; otherwise the
                // server message is shown and installments keeps its previous contents.
                if (installmentDetail.isCanInstalment()) {
                    if (installments != null) {
                        installments.clear();
                    } else {
                        installments = new ArrayList<>();
                    }
                    installments.addAll(installmentDetail.getInstalmentInfos());

                    // A missing disclaimer is passed to the picker as an empty string.
                    String distance = TextUtils.isEmpty(installmentDetail.getDisclaimer()) ? "" :installmentDetail.getDisclaimer();
                    openInstallFragment(distance);

                } else {
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }

            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }

        }

    }
    /**
     * Packs the plan list, channel index, cashier response, verification flag, chosen index and
     * disclaimer into the picker's arguments; installments must already be filled, because the
     * loop reads its size.
     */
    public final void openInstallFragment(String disclaimerStr) {

        // choose Installment
        Bundle payInstallBun = new Bundle();

        payInstallBun.putParcelableArrayList("installment", installments);
        for (int i = 0; i < installments.size(); i++) {
            // An empty selection falls back to "1" before matching; since this check sits inside
            // the loop, it never runs for an empty list. Example: selection "" with terms "1",
            // "3", "6" gives selectedInstalments "1" and selectedIndex 0.
            if (TextUtils.isEmpty(selectedInstalments)) {
                selectedInstalments = "1";
            }
            if ((selectedInstalments != null) && selectedInstalments.equals(installments.get(i).getInstalments())) {
                selectedIndex = i;
                break;
            }
        }
        payInstallBun.putInt("checkedModel", payModeIndex);
        payInstallBun.putParcelable("cashierBean", cashierResponse);
        payInstallBun.putBoolean("hasVerifyPwd", hasVerifyPwd);
        payInstallBun.putInt("index", selectedIndex); // choose installment page的分期
        payInstallBun.putString("disclaimer", disclaimerStr); // choose installment page的免责信息
        Fragment fragment = new NewPayInstallFragment();
        fragment.setArguments(payInstallBun);
        activity.addFragmentWithAnim(fragment, NewPayInstallFragment.class.getSimpleName(), true);
    }

}
