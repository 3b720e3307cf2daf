/*
 * Fetches the cashier-render data for a payment session and decides which screen or outcome
 * follows. initData creates either an external or a channel net helper, depending on SNPay's
 * isFromExternal, and requestCashier sends the render request. Each result goes through
 * CashierUpdateListener into handleCashierResult. That method runs a fixed chain of checks, and
 * the first one that takes over ends it; otherwise routeByAccountStatus opens the pay entry or the
 * add-card flow. Network failures reach errorListener, which exits the SDK. The fast-pay cancel,
 * pre-open cancel and restart paths resend the request through a new helper and a new listener,
 * and they share the request fields with the normal path.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.PreSingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkExternalPrepareNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

/**
 * 收银台预处理，决定接下来的流程
 */
public class CashierPrepareActivity extends PaySdkPrepareActivity {

    public static final String TAG = "CashierPrepareActivity";

    /**
     * Statistics label: the extras "moduleName" value followed by a fixed suffix, or the suffix
     * alone when the key is absent. start, success and fail all use it, so each resend path
     * rebuilds it before calling start.
     */
    public String moduleTitle;
    /**
     * Id returned by the most recent send; errorListener passes it to the failure statistics and
     * to the network-error upload.
     */
    public String requestId;
    /**
     * Timestamp set just before every send. handleCashierResult subtracts it for the reported
     * duration, e.g. sent at 1000 ms and answered at 1450 ms reports 450.
     */
    public long requestStartTime = 0;
    /**
     * Set to true only in handleCashierResult's no-card branch and sent to QPayFirstActivity as
     * "isQuickToAddCard". When routeByAccountStatus starts the add-card flow, it stays false.
     */
    public boolean quickAddCard = false;
    /**
     * Render response kept by startAddCardFlow, so that NoCardResultListener can merge the
     * add-card answer into it. It must be assigned before the add-card request is sent.
     */
    public CashierResponseInfoBean cashierResponse;

    /**
     * Listener for render results. Every resend path creates a new instance before sending.
     */
    public NetDataListener<CashierBean> updateListener;
    /**
     * Created only by initData, and only in external mode. requestCashier and
     * onReqPermissionPassed use it when isFromExternal is true.
     */
    public SdkNetDataHelperBuilder<CashierResponseInfoBean> externalNetHelper;
    /**
     * Created by initData in channel mode and again by startCashierRequest. Used for non-external
     * sends.
     */
    public SdkNetDataHelperBuilder<CashierResponseInfoBean> channelNetHelper;
    /**
     * Non-null only after onFastPayCancelled or restartCashierRender has sent through it.
     * restartCashierRender takes its non-null state as the sign that the fast-pay path already
     * ran.
     */
    public FastPayNetHelper<CashierResponseInfoBean> fastPayNetHelper;

    /**
     * Resends the render request through a new channel helper after the pre-open fast-pay screen
     * returns GOBACK or ABORT. The send steps appear both in the onCustomAgree callback and in the
     * branch taken when refreshPaySwitch returns true, so the request goes out either at once or
     * when the callback fires.
     */
    public void startCashierRequest(Bundle bundle) {
        moduleTitle = (extras.containsKey("moduleName") ? extras.getString("moduleName") : "") + "渲染支付收银台";
        updateListener = new CashierUpdateListener();
        SnStatisticUtils.start(moduleTitle);
        if (refreshPaySwitch(new OnCustomPermissionListener() {
            @Override
            public void onCustomAgree() {
                requestStartTime = System.currentTimeMillis();
                channelNetHelper = new SdkChannelNetHelper<>();
                // Copies the pre-open flag from the returned bundle into extras before the send,
                // because extras is what the helper sends. This overwrites any earlier value under
                // that key.
                extras.putString("preSingleClickPay", bundle.getString("preSingleClickPay"));
                requestId = channelNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            }
        })) {
            requestStartTime = System.currentTimeMillis();
            channelNetHelper = new SdkChannelNetHelper<>();
            extras.putString("preSingleClickPay", bundle.getString("preSingleClickPay"));
            requestId = channelNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
        }
    }

    /**
     * Drops the result when the activity is already destroyed, so nothing is routed from a dead
     * screen; otherwise it passes the bean to handleCashierResult.
     */
    public class CashierUpdateListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                return;
            }
            handleCashierResult(cashierBean);
        }
    }

    /**
     * True when the pay-mode stamp is present and non-empty. routeByAccountStatus uses it to keep
     * an inactive account on the pay entry instead of add-card.
     */
    public final boolean hasPayModeStamp(CashierResponseInfoBean cashierBean) {
        return !(cashierBean.getPayModeStamp() == null || cashierBean.getPayModeStamp().isEmpty());
    }

    /**
     * 跳转到支付中转页
     * @param cashierBean
     */
    public final void jumpToPayEntry(CashierResponseInfoBean cashierBean){
        // Opens NewPayEntryActivity with the render bean under "cashierBean", then finishes this
        // screen so it is not left in the back stack.
        Intent intent = new Intent(CashierPrepareActivity.this, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierBean);
        // The sign-failed flag is forwarded once, then removed from both SNPay's pay bundle and
        // extras, so a later render of this session does not carry it again.
        if(extras.containsKey("isFromSignFailed")){
            bundle.putBoolean("isFromSignFailed", extras.getBoolean("isFromSignFailed"));
            SNPay.getInstance().getPayBundle().remove("isFromSignFailed");
            extras.remove("isFromSignFailed");
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    public final void handleCashierResult(CashierBean cashierBean){
        // A null result exits with ERROR and a generic busy message, before any statistics are
        // recorded.
        if (cashierBean == null) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }

        // Success statistics are recorded for any non-null answer, including ones whose response
        // code is not "0000".
        long duration = System.currentTimeMillis() - requestStartTime;
        SnStatisticUtils.success(moduleTitle, duration);
        LogUtils.d(TAG, "onUpdateAction");
        // Only "0000" is handled as success. Every other code goes to PaySdkPrepareErrorHandler.
        if ("0000".equals(cashierBean.getResponseCode())) {
            CashierResponseInfoBean cashierResponseInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
            // 授权登录判断
            if(checkUserAuthorize(cashierResponseInfoBean.getSecurity())){
                return;
            }

            if(showLeadCompletionDialog(cashierResponseInfoBean.getLeadCompletionInfo())){
                return;
            }

            // 访客账号升级
            if(checkVisitorAccount(CashierPrepareActivity.this, cashierResponseInfoBean.getVisitorUpgradeInfo(), new CheckVisitorAccountCallback() {
                @Override
                public void onUpdate(KernelConfig.SDKResult sdkResult) {
                    // Upgrade callback: SUCCESS renders the cashier again through
                    // restartCashierRender, and any other result exits with ABORT.
                    LogUtils.d(TAG, "getVisitorUpgradeInfo: " + sdkResult);
                    if (sdkResult == KernelConfig.SDKResult.SUCCESS) {
                        LogUtils.d(TAG, "getVisitorUpgradeInfo success");
                        restartCashierRender();
                    } else {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                }
            })){
                return;
            }

            // 无卡用户跳转到添加卡页面
            if (isNeedJumpToAddCard(cashierResponseInfoBean)){
                // Set before startAddCardFlow, so the listener reads true when it builds the
                // QPayFirstActivity intent.
                quickAddCard = true;
                startAddCardFlow(cashierResponseInfoBean);
                return;
            }
            // 风险用户
            if (cashierResponseInfoBean.getUnfreezeInfo() != null && checkRiskUserUnfreeze(cashierResponseInfoBean.getUnfreezeInfo())) {
                return;
            }

            // 判断并弹出修改支付密码引导页
            if (checkPwdChangeGuide(cashierResponseInfoBean)) {
                return;
            }

            // 更新商户号
            updateMerchantNo(cashierResponseInfoBean);
            // 处理一键付结果,true:不必再执行后续代码
            if (handlePayResultScene(cashierResponseInfoBean)) {
                // When handlePayResultScene returns true, nothing after it runs, including the
                // one-click scene checks and routing.
                LogUtils.d(TAG, "一键付处理");
                return;
            // 判断是否需要开通一键支付
            } else if (cashierResponseInfoBean.getSingleClickPayInfo() != null &&
                    !TextUtils.isEmpty(cashierResponseInfoBean.getSingleClickPayInfo().getSingleClickPayScene()) &&
                    !(cashierResponseInfoBean.getSingleClickPayInfo().getSingleClickPayScene().equals("0"))) {
                LogUtils.d(TAG, "通用支付处理");
                if(cashierResponseInfoBean.getSingleClickPayInfo().getSingleClickPayScene().equals("1")){
                    executeSinglePaySuccess(cashierResponseInfoBean);
                }else{
                    openFastPayFlow(cashierResponseInfoBean.getSingleClickPayInfo(), null);
                }
                return;
            //判断是否显示预开通
            } else if(cashierResponseInfoBean.getPreSingleClickPayResult() != null &&
                    "0".equals(cashierResponseInfoBean.getPreSingleClickPayResult().getPreSingleClickPay())){
                LogUtils.d(TAG, "预开通处理");
                openFastPayFlow(null, cashierResponseInfoBean.getPreSingleClickPayResult());
                return;
            }

            // 是否展示重置支付密码
            GlobalUtil.setShowResetPayPwd(cashierResponseInfoBean.isShowResetPayPwd());

            // 根据账户状态跳转到不同页面
            routeByAccountStatus(cashierResponseInfoBean);

        } else {
            // Non-"0000" answers, with the server's code and message, are left to the shared
            // prepare error handler.
            PaySdkPrepareErrorHandler errorHandler = new PaySdkPrepareErrorHandler(this);
            errorHandler.handlePrepareError(cashierBean);
        }
    }


    /**
     * Overwrites the kernel's merchant number only when order info exists and its merchant number
     * is non-empty; otherwise the previous value stays.
     */
    public final void updateMerchantNo(CashierResponseInfoBean cashierBean){
        if(cashierBean.getOrderInfo() != null && !TextUtils.isEmpty(cashierBean.getOrderInfo().getMerchantNo())) {
            PayKernelApplication.setMerchantNo(cashierBean.getOrderInfo().getMerchantNo());
        }
    }

    /**
     * 跳转添加卡
     * @param cashierResponseInfoBean
     */
    public final void startAddCardFlow(CashierResponseInfoBean cashierResponseInfoBean) {
        cashierResponse = cashierResponseInfoBean;
        PayAddCardManager payAddCardManager = new PayAddCardManager();
        // The add-card request carries the render response's order info; its answer arrives in a
        // new NoCardResultListener.
        payAddCardManager.sendNewAddCardRequest(cashierResponseInfoBean.getOrderInfo(), new NoCardResultListener());
    }

    /**
     * Handles the add-card answer. On "0000" it copies nine add-card fields from the no-card
     * response onto the stored render response. It then opens QPayFirstActivity with the merged
     * bean, the raw response and the quickAddCard flag, and finishes this screen.
     */
    public class NoCardResultListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                return;
            }
            if (cashierBean == null) {
                SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                return;
            }

            NoCardResponseInfoBean response = (NoCardResponseInfoBean) cashierBean.getResponseData();
            if ("0000".equals(cashierBean.getResponseCode())) {
                Intent intent = new Intent(CashierPrepareActivity.this, QPayFirstActivity.class);
                cashierResponse.setAddCardShowCashierStamp(response.getAddCardShowCashierStamp());
                cashierResponse.setAddCardTipsLabel(response.getAddCardTipsLabel());
                cashierResponse.setNoCardAddCardInfo(response.getNoCardAddCardInfo());
                cashierResponse.setNoCardBankInfo(response.getNoCardBankInfo());
                cashierResponse.setNoCardIdInfo(response.getNoCardIdInfo());
                cashierResponse.setUnfreezeInfo(response.getUnfreezeInfo());
                cashierResponse.setJumpNoCardAddCard(response.getJumpNoCardAddCard());
                cashierResponse.setBannerInfo(response.getBannerInfo());
                cashierResponse.setInputTips(response.getInputTips());
                intent.putExtra("cashierBean", cashierResponse);
                intent.putExtra("noCardResponseInfoBean", response);
                intent.putExtra("isQuickToAddCard", quickAddCard);
                startActivity(intent);
                finish();
            } else {
                // The server's own message becomes the pay error message, and the SDK exits with
                // ERROR.
                String errorMsg = cashierBean.getResponseMsg();
                SNPay.getInstance().setPayErrorMsg(errorMsg);
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    /** 请求收银台渲染 **/
    public final void requestCashier() {
        // Picks the helper by isFromExternal on every call, and expects initData to have created
        // the helper for that mode, since only one of the two is created there.
        if (refreshPaySwitch(new OnCustomPermissionListener() {
            @Override
            public void onCustomAgree() {
                requestStartTime = System.currentTimeMillis();
                // 识别是内部调用还是外部调用
                if (SNPay.getInstance().isFromExternal()) {
                    requestId = externalNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
                } else {
                    requestId = channelNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
                }
            }
        })) {
            requestStartTime = System.currentTimeMillis();
            if (SNPay.getInstance().isFromExternal()) {
                requestId = externalNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            } else {
                requestId = channelNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            }
        }
    }

    /**
     * Records the failure with the error's simple class name and, when a response exists, its
     * status code. For example, a TimeoutError with no response records " $ " followed by the
     * message.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                SnStatisticUtils.fail(moduleTitle, requestId, volleyError.getClass().getSimpleName(), networkResponse.statusCode + " $ " + volleyError.getMessage());
            } else {
                SnStatisticUtils.fail(moduleTitle, requestId, volleyError.getClass().getSimpleName(), " $ " + volleyError.getMessage());
            }

            LogUtils.d(TAG, "errorListener >>> " + volleyError.getMessage());
            // Server, auth and timeout errors are handled like the final branch: upload the error,
            // set VolleyErrorHelper's message, exit with FAILURE.
            if ((volleyError instanceof ServerError) || (volleyError instanceof AuthFailureError) || (volleyError instanceof TimeoutError)) {
                FunctionUtils.uploadSysNetErr(requestId, volleyError);
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(volleyError));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            } else if (volleyError instanceof NeedLogonError) {
                // A logon error exits with NEEDLOGON, without an upload or an error message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                FunctionUtils.uploadSysNetErr(requestId, volleyError);
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(volleyError));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    /**
     * 根据用户账户信息跳转页面
     * @param bean
     */
    public final void routeByAccountStatus(CashierResponseInfoBean bean){
        // Only the first account in the list is checked. With one inactive account and an empty
        // pay-mode stamp it starts add-card; the same account with a non-empty stamp goes to the
        // pay entry.
        if (bean.getEppAccountUserInfoList() != null && bean.getEppAccountUserInfoList().size() > 0 && !hasPayModeStamp(bean)
                && !((AccountInfoBean) bean.getEppAccountUserInfoList().get(0)).isIsActivate()) {
            // 账户未激活, 添加卡
            startAddCardFlow(bean);
        } else {
            // 跳转到付款页面
            jumpToPayEntry(bean);
        }
    }

    /**
     * 打开一键支付开通流程或预开通流程
     */
    public final void openFastPayFlow(SingleClickPayInfo singleClickPayInfo, PreSingleClickPayInfo preSingleClickPayInfo) {
        // handleCashierResult passes exactly one non-null argument; if both were given,
        // singleClickPayInfo would win.
        if (singleClickPayInfo != null) {
            SNFastPayManager.getInstance().openFastPay(this, singleClickPayInfo.getSingleClickPayDetailLink(),
                    singleClickPayInfo.getSingleClickPayUserAgreement(), singleClickPayInfo.getSingleClickPaySerialNo(),
                    singleClickPayInfo.getSingleClickPayValidateType(),
                    new SNFastPayManager.OpenListener() {
                        @Override
                        public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                            // GOBACK or ABORT from the opening flow resends through
                            // onFastPayCancelled; every other result is left to the fast-pay
                            // manager.
                            switch (sdkResult) {
                                case GOBACK:
                                case ABORT:
                                    onFastPayCancelled();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else if (preSingleClickPayInfo != null) {
            SNFastPayManager.getInstance().openPreFastPay(this, preSingleClickPayInfo.getSingleClickPayDetailLink(),
                    preSingleClickPayInfo.getSingleClickPayUserAgreement(), preSingleClickPayInfo.getResultPath(),
                    new SNFastPayManager.OpenListener() {
                        @Override
                        public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                            switch (sdkResult) {
                                case GOBACK:
                                case ABORT:
                                    // Backing out of pre-open resends through the channel helper,
                                    // using the bundle the pre-open screen returned for the
                                    // preSingleClickPay value.
                                    startCashierRequest(bundle);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Entry point for the render flow. It builds the statistics label, starts statistics, creates
     * the helper that matches the call mode, and sends the first request.
     */
    @Override
    public void initData() {
        LogUtils.d(TAG, "initData");
        moduleTitle = (extras.containsKey("moduleName") ? extras.getString("moduleName") : "") + "渲染支付收银台";
        updateListener = new CashierUpdateListener();
        // sdk统计事件-渲染支付收银台
        SnStatisticUtils.start(moduleTitle);
        // 外部调用使用外部预处理请求
        if (SNPay.getInstance().isFromExternal()) {
            externalNetHelper = new SdkExternalPrepareNetHelper<CashierResponseInfoBean>();
        } else {
            channelNetHelper = new SdkChannelNetHelper<CashierResponseInfoBean>();
        }
        // 发送请求
        requestCashier();
    }

    /**
     * Cancels pending requests on each helper that was created, before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (channelNetHelper != null) {
            channelNetHelper.cancelPendingRequests();
        }
        if (externalNetHelper != null) {
            externalNetHelper.cancelPendingRequests();
        }
        if (fastPayNetHelper != null) {
            fastPayNetHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * The empty body keeps the back key from doing anything on this screen, and the superclass
     * handling is skipped.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * On success it sends at once with the helper for the current mode. Otherwise it goes through
     * requestCashier, and so through refreshPaySwitch, again.
     */
    @Override
    public void onReqPermissionPassed(boolean success) {
        if (success) {
            requestStartTime = System.currentTimeMillis();
            if (SNPay.getInstance().isFromExternal()) {
                requestId = externalNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            } else {
                requestId = channelNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            }
        } else {
            requestCashier();
        }
    }

    /**
     * Restores the regular cashier loading view (logo shown, tips text and top drawable) and
     * clears singleClickPay. It then restarts statistics and sends the render request through a
     * new FastPayNetHelper.
     */
    @Override
    public void onFastPayCancelled() {
        moduleTitle = (extras.containsKey("moduleName") ? extras.getString("moduleName") : "") + "渲染支付收银台";
        singleClickPay = false;
        logoLayout.setVisibility(View.VISIBLE);
        Drawable dra = getResources().getDrawable(R.drawable.sheet_pay_tv);
        tipsView.setText(PaySwitchUtil.getPayTips());
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
        updateListener = new CashierUpdateListener();
        SnStatisticUtils.start(moduleTitle);
        if (refreshPaySwitch(new OnCustomPermissionListener() {
            @Override
            public void onCustomAgree() {
                requestStartTime = System.currentTimeMillis();
                fastPayNetHelper = new FastPayNetHelper<>();
                requestId = fastPayNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            }
        })) {
            requestStartTime = System.currentTimeMillis();
            fastPayNetHelper = new FastPayNetHelper<>();
            requestId = fastPayNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
        }
    }

    /**
     * 跳至一键付引导页
     */
    @Override
    public void toNewFastPayGuide(SingleClickPaySecurity singleClickPaySecurity, SingleClickPayNewLeadInfo newLeadInfo, boolean isFromNoCard) {
        // GOBACK or ABORT from the new one-click guide resends through onFastPayCancelled; other
        // results are left to the fast-pay manager.
        SNFastPayManager.getInstance().openNewFastPay(CashierPrepareActivity.this, singleClickPaySecurity, newLeadInfo, isFromNoCard,
                new SNFastPayManager.OpenListener() {
                    @Override
                    public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                        switch (sdkResult) {
                            case GOBACK:
                            case ABORT:
                                onFastPayCancelled();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 重新走收银台渲染流程
     */
    @Override
    public void restartCashierRender() {
        // If the fast-pay helper exists, it resends through a new FastPayNetHelper with a fresh
        // listener; otherwise it falls back to requestCashier. Neither branch rebuilds moduleTitle
        // or restarts statistics.
        if (fastPayNetHelper != null) {
            if (refreshPaySwitch(new OnCustomPermissionListener() {
                @Override
                public void onCustomAgree() {
                    updateListener = new CashierUpdateListener();
                    requestStartTime = System.currentTimeMillis();
                    fastPayNetHelper = new FastPayNetHelper<>();
                    requestId = fastPayNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
                }
            })) {
                updateListener = new CashierUpdateListener();
                requestStartTime = System.currentTimeMillis();
                fastPayNetHelper = new FastPayNetHelper<>();
                requestId = fastPayNetHelper.sendNetRequestWithErrorListenerBySn(extras, 0, updateListener, errorListener, CashierResponseInfoBean.class);
            }
        } else {
            requestCashier();
        }
    }

    /**
     * 一键支付成功处理
     */
    public void executeSinglePaySuccess(CashierResponseInfoBean cashierBean) {
        // Exits the SDK with SUCCESS; the passed bean is not read.
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }

}
