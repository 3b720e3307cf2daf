/*
 * Loads the cashier data for a direct payment and sends the user on to the right pay screen. Each
 * prepare request carries the inherited extras bundle and goes through channelNetHelper when it is
 * set, and through frontNetHelper otherwise. The reply arrives at whichever observer is stored in
 * responseListener. That observer runs a chain of checks, and any check that takes over the flow
 * (a dialog, another screen or an SDK exit) stops the chain. The fields statName, startTime,
 * requestTag and cashierInfo are shared state: each entry point sets them before a request and the
 * callbacks read them afterwards.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.ThreeButtonCustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.TwoButtonCustomDialog;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.PreSingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.SNRxfVerifyOpenManager;
import com.mivaro.mobile.paysdk.pay.common.ContinuePayDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.util.HashMap;
import java.util.Map;

public class DirectPayPrepareActivity extends PaySdkPrepareActivity {
    public static final String TAG = "DirectPayPrepareActivity";
    /**
     * Used by initData and restartPreOpenCashier, but only consulted while channelNetHelper is
     * null; onDestroy cancels its pending requests.
     */
    public SdkFrontCashierNetHelper<CashierResponseInfoBean> frontNetHelper;
    /**
     * Stays null until startChannelCashier runs; once it is set, every later prepare request goes
     * through it.
     */
    public SdkNetDataHelperBuilder<CashierResponseInfoBean> channelNetHelper;
    /**
     * Assigned only in handleUpdateResult on response code "0000". routePayFlow, routeFinalPay,
     * sendSmsCode and openEnterActivity dereference it, so they must run after that assignment.
     */
    public CashierResponseInfoBean cashierInfo;
    /**
     * Stamped just before each request is sent. handleUpdateResult reports now minus this value,
     * so a request sent at 1000 ms and answered at 1350 ms logs a load time of 350.
     */
    public long    startTime   = 0;
    /**
     * Label passed to SnStatisticUtils start, success and fail; each entry point overwrites it
     * before its request goes out.
     */
    public String statName;
    /**
     * Tag returned by the send call, reused in failure statistics and error uploads for that
     * request.
     */
    public String requestTag;
    //埋点数据
    public Map<String,String> cancelEvent = new HashMap<>();
    /**
     * Filled by initExposureEvents; repeated calls put the same keys again, so the maps never
     * grow.
     */
    public Map<String,String> setPwdEvent = new HashMap<>();
    public Map<String,String> secondSetPwdEvent = new HashMap<>();

    /**
     * Swapped between UpdateObserver and CommonUpdateObserver; it must be assigned before
     * requestPrepareData is called, because that call passes it on as is.
     */
    public NetDataListener<CashierBean> responseListener;

    /**
     * Shared failure path for every prepare request: it records the failure statistic and then
     * leaves the SDK, so no retry is attempted here.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            NetworkResponse networkResponse1 = error.networkResponse;
            // With a server reply, the HTTP code is prefixed to the message, for example "500 $
            // msg"; without one, only " $ msg" is logged.
            if (networkResponse1 != null) {
                SnStatisticUtils.fail(statName, requestTag,
                        error.getClass().getSimpleName(),
                        networkResponse1.statusCode + " $ " + error.getMessage());
            } else {
                SnStatisticUtils.fail(statName, requestTag,
                        error.getClass().getSimpleName(),
                        " $ " + error.getMessage());
            }
            LogUtils.d(TAG, "errorListener >>> " + error.getMessage());
            // NeedLogonError is the only case handled differently: it exits with NEEDLOGON and
            // neither uploads the error nor sets an error message; every other error exits with
            // FAILURE.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                FunctionUtils.uploadSysNetErr(requestTag, error);
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }else if (error instanceof NeedLogonError){
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            }else {
                FunctionUtils.uploadSysNetErr(requestTag, error);
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }

        }
    };

    /**
     * Switches to the channel cashier. It is reached when a single-click payment has failed or the
     * new fast-pay guide returns GOBACK or ABORT.
     */
    public final void startChannelCashier() {
        statName = "渲染收银台";
        SnStatisticUtils.start(statName);
        // From here on channelNetHelper is non-null, so requestPrepareData and
        // onReqPermissionPassed send every request through it.
        channelNetHelper = new SdkChannelNetHelper<>();
        // Channel replies are handled by handleCommonUpdate instead of handleUpdateResult.
        responseListener = new CommonUpdateObserver();
        requestPrepareData();
    }

    @Override
    public void initData() {
        LogUtils.d(TAG, "initData");
        statName = "渲染车三支付收银台";
        frontNetHelper = new SdkFrontCashierNetHelper<>();
        responseListener = new UpdateObserver();
        // The preference defaults to false when it is absent; when it is true, the request carries
        // preSingleClickPay "2".
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "preFastPaySwitch", false)) {
            extras.putString("preSingleClickPay","2");
        }
        requestPrepareData();
    }

    public final void requestPrepareData(){
        // When refreshPaySwitch returns true, the request goes out immediately; otherwise it waits
        // until onCustomAgree is called on the listener. In both branches the helper is chosen at
        // the moment of sending.
        if (refreshPaySwitch(new OnCustomPermissionListener() {
            @Override
            public void onCustomAgree() {
                startTime = System.currentTimeMillis();
                if(channelNetHelper != null){
                    requestTag = channelNetHelper.sendNetRequestWithErrorListenerBySn(
                            extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);

                }else {
                    requestTag = frontNetHelper.sendNetRequestWithErrorListenerBySn(
                            extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);
                }

            }
        })) {
            startTime = System.currentTimeMillis();
            if(channelNetHelper != null){
                requestTag = channelNetHelper.sendNetRequestWithErrorListenerBySn(
                        extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);

            }else {
                requestTag = frontNetHelper.sendNetRequestWithErrorListenerBySn(
                        extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);
            }
        }
    }

    /**
     * 收银台数据公共更新监听
     */
    public class CommonUpdateObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean paramData) {
            // Replies that arrive after the activity is destroyed are dropped, so no dialog or
            // screen is started from a dead activity.
            if (ActivityUtil.isActivityDestory(DirectPayPrepareActivity.this)) {
                return;
            }
            handleCommonUpdate(paramData);
        }
    }

    /**
     * Handles the channel-path reply. A null reply exits with ERROR, and codes other than "0000"
     * go to the shared prepare error handler. On success, only the authorization and
     * password-change checks run before the bean is handed to the new entry screen.
     */
    public final void handleCommonUpdate(CashierBean paramData){
        if (paramData == null) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        LogUtils.d(TAG, "onCommonUpdateAction");
        if ("0000".equals(paramData.getResponseCode())) {
            CashierResponseInfoBean responseInfo = (CashierResponseInfoBean) paramData.getResponseData();
            if (checkUserAuthorize(responseInfo.getSecurity())) {
                return;
            }
            if (checkPwdChangeGuide(responseInfo)) {
                return;
            }
            // The merchant number and the reset-password flag are stored globally before the new
            // entry screen is started.
            setMerchantNoFromBean(responseInfo);
            GlobalUtil.setShowResetPayPwd(responseInfo.isShowResetPayPwd());
            //新收银台
            openNewPayEntry(responseInfo);
            // Called after startActivity, so the prepare screen is removed behind the new cashier.
            finish();
        } else {
            new PaySdkPrepareErrorHandler(this).handlePrepareError(paramData);
        }
    }

    //跳转到新收银台
    public final void openNewPayEntry(CashierResponseInfoBean paramData){
        // The whole response travels as a parcelable under "cashierBean"; this method does not
        // finish the activity, so callers do that themselves.
        Intent intent = new Intent(this, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", paramData);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 将商户号放置在全局变量
     */
    public final void setMerchantNoFromBean(CashierResponseInfoBean cashierBean) {
        // Overwrites the global value only when the order info has a non-empty merchant number;
        // otherwise the earlier value is kept.
        if (cashierBean.getOrderInfo() != null && !TextUtils.isEmpty(cashierBean.getOrderInfo().getMerchantNo())) {
            PayKernelApplication.setMerchantNo(cashierBean.getOrderInfo().getMerchantNo());
        }
    }

    public class UpdateObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean paramData) {
            if (ActivityUtil.isActivityDestory(DirectPayPrepareActivity.this)) {
                return;
            }
            handleUpdateResult(paramData);

        }
    }

    /**
     * Handles the front-path reply. Each check below returns true when it has taken over the flow,
     * and this method then stops, so the order of the checks decides which one wins. The checks
     * run as: authorization, lead completion, risk unfreeze, loan verify, visitor upgrade,
     * password-change guide, pay result scene, single-click failure, single-click scene, and
     * finally password, bank state and routing.
     */
    public final void handleUpdateResult(CashierBean paramData) {
        if (paramData == null) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        LogUtils.d(TAG, "onUpdateAction");
        // Success timing is recorded for any non-null reply, even one whose code is not "0000".
        long loadTime = System.currentTimeMillis() - startTime;
        SnStatisticUtils.success(statName, loadTime);
        if ("0000".equals(paramData.getResponseCode())) {

            cashierInfo = (CashierResponseInfoBean) paramData.getResponseData();

            //判断用户登录有效性
            if (checkUserAuthorize(cashierInfo.getSecurity())) {
                return;
            }
            //线下补录接口
            if (showLeadCompletionDialog(cashierInfo.getLeadCompletionInfo())) {
                return;
            }
            //风控
            if (checkRiskUserUnfreeze(cashierInfo.getUnfreezeInfo())) {
                return;
            }
            //任性付开通
            if (tryOpenLoanVerify(cashierInfo)) {
                return;
            }
            //判断升级信息
            if (checkVisitorAccount(this, cashierInfo.getVisitorUpgradeInfo(),
                    new CheckVisitorAccountCallback() {
                        @Override
                        public void onUpdate(KernelConfig.SDKResult sdkResult) {
                            LogUtils.d(TAG, "getVisitorUpgradeInfo: " + sdkResult);
                            if (sdkResult == KernelConfig.SDKResult.SUCCESS) {
                                LogUtils.d(TAG, "getVisitorUpgradeInfo success");
                                SDKUtils.reDirectPay(DirectPayPrepareActivity.this);
                            } else {
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            }
                        }
                    })) {
                return;
            }

            //修改密码引导
            if (checkPwdChangeGuide(cashierInfo)) {
                return;
            }
            //是否显示重置密码
            GlobalUtil.setShowResetPayPwd(cashierInfo.isShowResetPayPwd());

            if (handlePayResultScene(cashierInfo)) {
                return;
            }

            // Falls back to the channel cashier, which sends a new request through the channel
            // helper and handles it in handleCommonUpdate.
            if (cashierInfo.isSingleClickPayFail()) {
                startChannelCashier();
                return;
            }

            // Scene "1" ends the SDK with SUCCESS without showing a cashier, after the success URL
            // and pay order id have been recorded when present.
            if(cashierInfo.getSingleClickPayScene() != null && "1".equals(cashierInfo.getSingleClickPayScene())){
                if (!TextUtils.isEmpty(cashierInfo.getPaySuccessUrl())) {
                    SNPay.getInstance().setPaySuccessUrl(cashierInfo.getPaySuccessUrl());
                }
                if (cashierInfo.getOrderInfo() != null) {
                    SNPay.getInstance().setPayOrderId(cashierInfo.getOrderInfo().getPayOrderId());
                }
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                return;
            }

            // "0" shows a two-button dialog (cancel or set a password), and "1" shows three
            // buttons that add an SMS path. Bank status is checked only when the value is neither
            // "0" nor "1".
            String ifNeedPayPwd = cashierInfo.getSecurity().getIfNeedPayPwd();
            // Must run before the exposure and click events below, which pass these maps as they
            // are.
            initExposureEvents();
            if ("0".equals(ifNeedPayPwd)) {
                SnStatisticUtils.setExposureEvent(setPwdEvent);
                SnStatisticUtils.setExposureEvent(buildBaseEventMap());
                Bundle bundle = new Bundle();
                // Not cancelable, so the dialog can only be left through its two buttons.
                bundle.putBoolean("isCancelable", false);
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_nopwd_setpwd);
                CustomDialog.setContent(bundle, "当前账户未设置支付密码，为了保障您的资金安全，请先设置支付密码，再继续支付");
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(cancelEvent);
                        SnStatisticUtils.setClickEvent(buildCancelClickEvent());
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });

                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(setPwdEvent);
                        SnStatisticUtils.setClickEvent(buildSetPwdEvent());
                        // openPayPwdSetting aborts the SDK once password setting reports back,
                        // whatever the result.
                        openPayPwdSetting();
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(getSupportFragmentManager(), bundle);
            } else if ("1".equals(ifNeedPayPwd)) {
                SnStatisticUtils.setExposureEvent(setPwdEvent);
                SnStatisticUtils.setExposureEvent(secondSetPwdEvent);
                SnStatisticUtils.setExposureEvent(buildBaseEventMap());
                ThreeButtonCustomDialog.setCancel(false);
                ThreeButtonCustomDialog.setContent("当前账户未设置支付密码，为了保障您的资金安全，请先设置支付密码，再继续支付");
                ThreeButtonCustomDialog.setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(setPwdEvent);
                        SnStatisticUtils.setClickEvent(buildSetPwdEvent());
                        openPayPwdSetting();
                        ThreeButtonCustomDialog.dismissDialog();

                    }
                });
                ThreeButtonCustomDialog.setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(secondSetPwdEvent);
                        SnStatisticUtils.setClickEvent(buildExtraEventMap());
                        // Requests an SMS code; GetSmsObserver then opens the SMS check screen.
                        sendSmsCode();
                        ThreeButtonCustomDialog.dismissDialog();
                    }
                });
                ThreeButtonCustomDialog.setBtn3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(buildCancelClickEvent());
                        SnStatisticUtils.setClickEvent(cancelEvent);
                        ThreeButtonCustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                ThreeButtonCustomDialog.show(getSupportFragmentManager());
            } else if (cashierInfo.getBankStatusInfo() != null &&
                    !TextUtils.isEmpty(cashierInfo.getBankStatusInfo().getBankStatus()) &&
                    "1".equals(cashierInfo.getBankStatusInfo().getBankStatus())) {
                SnStatisticUtils.setExposureEvent(buildBankErrorEventMap());
                TwoButtonCustomDialog.setCancel(false);
                // The dialog text comes from the server's bank status tips.
                TwoButtonCustomDialog.setContent(cashierInfo.getBankStatusInfo().getBankStatusTips());
                TwoButtonCustomDialog.setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(buildBankRetryEvent());
                        TwoButtonCustomDialog.dismissDialog();
                        // Retry continues normal routing, just as if the bank status were fine.
                        routePayFlow();
                    }
                });
                TwoButtonCustomDialog.setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnStatisticUtils.setClickEvent(buildBankCancelEvent());
                        TwoButtonCustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                TwoButtonCustomDialog.show(getSupportFragmentManager());
            } else {
                routePayFlow();
            }

            } else {
                new PaySdkPrepareErrorHandler(this).handlePrepareError(paramData);
            }
    }

    //判断验签
    public final boolean needsSignVerify(CashierResponseInfoBean bean) {
        // True when signTypeFlag is non-empty and not "1". For example, "2" gives true, while "1",
        // empty or null give false.
        return !TextUtils.isEmpty(bean.getSignTypeFlag()) && !"1".equals(bean.getSignTypeFlag());
    }

    //路由到最终支付界面
    public final void routeFinalPay(boolean isSecSign) {
        // simplePass "3" or "4" hosts DirectPayFragment without fingerprint. Otherwise, a
        // fingerprint order uses the fragment with fingerprint only when IFAA reports status 2 and
        // a server response is present, and every other case opens DirectPayEnteryActivity.
        String simplePass = cashierInfo.getSimplePass();
        if (!TextUtils.isEmpty(simplePass) && (simplePass.equals("3") || simplePass.equals("4"))) {
            Fragment fragment = new DirectPayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierPrepaResponseInfoBean", cashierInfo);
            bundle.putBoolean("isFingerprint", false);
            bundle.putBoolean("isSecSign",isSecSign);
            fragment.setArguments(bundle);
            // The fragment route keeps this activity alive as its host, unlike openEnterActivity,
            // which finishes it.
            addFragment(fragment,DirectPayFragment.class.getSimpleName(), true);
        } else {
            if (cashierInfo.isFingerprint()) {
                int status = IfaaSdkHelper.checkUserStatus(1, cashierInfo.getFingerPrintToken());
                // Any status other than 2, or an empty IFAA server response, turns fingerprint pay
                // off for this token before falling back to the entry screen.
                if (status != 2 || TextUtils.isEmpty(cashierInfo.getIfaaServerResponse())) {
                    IfaaSdkHelper.closeFpPay(cashierInfo.getFingerPrintToken());
                    openEnterActivity(isSecSign);
                } else {
                    Fragment fragment = new DirectPayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierPrepaResponseInfoBean", cashierInfo);
                    bundle.putBoolean("isFingerprint", true);
                    bundle.putBoolean("isSecSign",isSecSign);
                    fragment.setArguments(bundle);
                    addFragment(fragment,DirectPayFragment.class.getSimpleName(), true);
                }
            } else {
                openEnterActivity(isSecSign);
            }
        }
    }


    /**
     * Passes cashierInfo and the sign flag as extras, then finishes this activity so back from the
     * entry screen skips it.
     */
    public final void openEnterActivity(boolean isSecSign){
        Intent intent = new Intent(DirectPayPrepareActivity.this, DirectPayEnteryActivity.class);
        intent.putExtra("cashierBean",cashierInfo);
        intent.putExtra("isSecSign",isSecSign);
        startActivity(intent);
        finish();
    }

    //跳转到设置支付密码
    public final void openPayPwdSetting() {
        // The callback ignores sdkResult and always aborts the SDK after password setting.
        PayPwdSdkHelper.setPayPwd(this, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
    }

    /**
     * Requires cashierInfo and its order info to be non-null. It sends request code 1002 with an
     * "SVS" SMS type and the order identifiers, and handles the reply in GetSmsObserver.
     */
    public final void sendSmsCode() {
        Bundle bundle = new Bundle();
        bundle.putString("smsType", "SVS");
        bundle.putBoolean("noPwdSendSms", true);
        bundle.putStringArray("merchantOrderIds", cashierInfo.getOrderInfo().getMerchantOrderIds());
        bundle.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId());
        bundle.putString("orderType", cashierInfo.getOrderInfo().getOrderType());
        bundle.putString("payModeKey", cashierInfo.getPayModeKey());
        SdkFrontCashierNetHelper netHelper = new SdkFrontCashierNetHelper<>();
        netHelper.sendNetRequest(bundle, 1002, new GetSmsObserver(), SmsResponseInfo.class);
    }

    public class GetSmsObserver implements NetDataListener<CashierBean> {


        @Override
        public void onUpdate(CashierBean paramData) {
            if (ActivityUtil.isActivityDestory(DirectPayPrepareActivity.this)) {
                return;
            }
            // The shared progress view is dismissed before any outcome is handled.
            ProgressView.getInstance().dismissProgress();

            if (paramData == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            // A null reply or one carrying an error shows a server-error toast and stays on this
            // screen.
            if (paramData.getError() != null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            SmsResponseInfo smsCodeResponse = (SmsResponseInfo) paramData.getResponseData();

            LogUtils.d(TAG, "GetSmsObserver: " + paramData.getErrorCode());
            Bundle bundle = new Bundle();
            bundle.putBoolean("noPwdSendSms", true);
            bundle.putParcelable("smsInfo", smsCodeResponse);
            // Guarded because the observer can, in principle, run while cashierInfo is still
            // unset; the SMS screen then receives no cashier bean.
            if (cashierInfo != null) {
                bundle.putParcelable("cashierBean", cashierInfo);
            }
            Intent intent = new Intent(DirectPayPrepareActivity.this, FrontSmsCheckActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Each builder starts from a fresh base map, so the builders differ only in eleid and callers
     * can change the result freely.
     */
    public final Map<String,String> buildCancelClickEvent(){
        Map<String,String> map = buildBaseEventMap();
        map.put("eleid","pit20200921133709453");
        return map;
    }

    public final Map<String,String> buildSetPwdEvent(){
        Map<String,String> map = buildBaseEventMap();
        map.put("eleid","pit20200921133644564");
        return map;
    }

    public final Map<String,String> buildExtraEventMap(){
        Map<String,String> map = buildBaseEventMap();
        map.put("eleid","pit20200921133700979");
        return map;
    }

    /**
     * Bank-error events use their own page and module ids; the empty eleid is replaced by the
     * retry and cancel builders.
     */
    public final Map<String,String> buildBankErrorEventMap(){
        Map<String,String> map = new HashMap<>();
        map.put("pageid","JR020101003100090004");
        map.put("pageName","银行卡异常弹窗");
        map.put("modid","div20200924141414114");
        map.put("eleid","");
        return map;
    }

    public final Map<String,String> buildBankRetryEvent(){
        Map<String,String> map = buildBankErrorEventMap();
        map.put("eleid","pit20200924141457104");
        return map;
    }

    public final Map<String,String> buildBankCancelEvent(){
        Map<String,String> map = buildBankErrorEventMap();
        map.put("eleid","pit20200924141542132");
        return map;
    }

    /**
     * A new map is built on every call, so the events never share mutable state.
     */
    public final Map<String,String> buildBaseEventMap(){
        Map<String,String> map = new HashMap<>();
        map.put("pageid","JR010101003100010001");
        map.put("modid","div20200921133548477");
        map.put("eleid","");
        return map;
    }

    /**
     * Fills the three shared maps with fixed keys; calling it again only rewrites the same values.
     */
    public final void initExposureEvents(){
        setPwdEvent.put("pageid","JR010101003100090013");
        setPwdEvent.put("modid","div20200623142241027");
        setPwdEvent.put("eleid","pit20200623142306170");

        secondSetPwdEvent.put("pageid","JR010101003100090013");
        secondSetPwdEvent.put("modid","div20200623142241027");
        secondSetPwdEvent.put("eleid","pit20200623142335177");

        cancelEvent.put("pageid","JR010101003100090013");
        cancelEvent.put("modid","div20200623142241027");
        cancelEvent.put("eleid","pit20200623142322008");
    }

    /**
     * Returns false, letting the caller continue, when the response, its loan payment info, the
     * white token or the apply URL is missing. Otherwise it opens the verification flow with the
     * apply URL and returns true, so handleUpdateResult stops there.
     */
    public final boolean tryOpenLoanVerify(CashierResponseInfoBean responseInfo) {
        if (responseInfo == null || responseInfo.getLoanPayMentInfo() == null ||
                TextUtils.isEmpty(responseInfo.getLoanPayMentInfo().getLoanPayWhiteToken()) ||
                TextUtils.isEmpty(responseInfo.getLoanPayMentInfo().getApplyUrl())) {
            return false;
        }
        SNRxfVerifyOpenManager.getInstance().openRxfVerifyPay(this, responseInfo.getLoanPayMentInfo().getApplyUrl(), new SNRxfVerifyOpenManager.CallBackListener() {

            @Override
            public void onOpenCallBack(Bundle bundle) {
                // After a successful opening, the fragment is hosted with both fingerprint and
                // sec-sign flags off.
                Fragment fragment = new DirectPayFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("cashierPrepaResponseInfoBean", responseInfo);
                bundle1.putBoolean("isFingerprint", false);
                bundle1.putBoolean("isSecSign",false);
                fragment.setArguments(bundle1);
                addFragment(fragment,DirectPayFragment.class.getSimpleName(), true);
            }

            @Override
            public void onGoBackCallBack(Bundle bundle) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }

            @Override
            public void onCloseCallBack(Bundle bundle) {
                // When verification is closed, a non-cancelable dialog offers adding a new card or
                // leaving to pick another pay method.
                Bundle dialogBundle = new Bundle();
                dialogBundle.putString("title", "任性付开通失败");
                dialogBundle.putInt("bankNameColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
                dialogBundle.putString("bankName", "添加新卡支付");
                dialogBundle.putBoolean("markShow", true);
                dialogBundle.putBoolean("otherWayShow", true);
                dialogBundle.putString("payWay", "选择其他付款方式");
                ContinuePayDialog.setRecommendBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContinuePayDialog.getInstance().dismissDialog();
                        openAddBankCard();
                    }
                });
                ContinuePayDialog.setOtherWayBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContinuePayDialog.getInstance().dismissDialog();
                        // Leaving for another pay method exits with the ADD_CARD_SUCCESS result
                        // code.
                        SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS);
                    }
                });
                dialogBundle.putBoolean("isCancelable", false);
                ContinuePayDialog.show(getSupportFragmentManager(), dialogBundle);
            }
        });
        return true;
    }

    public final void openAddBankCard() {
        // Forwards the same extras bundle that the prepare request used.
        Intent intent = new Intent(this, AddBankCardPrepareActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Orders that need sign verification skip the pre-fast-pay offer and go straight to
     * routeFinalPay(true). Otherwise, preSingleClickPay "0" opens pre-fast-pay, and anything else
     * routes with isSecSign false.
     */
    public final void routePayFlow() {
        if (needsSignVerify(cashierInfo)) {
            routeFinalPay(true);
        } else {
            if (cashierInfo.getPreSingleClickPayResult() != null && "0".equals(cashierInfo.getPreSingleClickPayResult().getPreSingleClickPay())) {
                openPreFastPay2(cashierInfo.getPreSingleClickPayResult());
            } else {
                routeFinalPay(false);
            }
        }
    }

    /**
     * Re-runs the front prepare request with the preSingleClickPay value taken from the
     * pre-fast-pay callback bundle.
     */
    public void restartPreOpenCashier(Bundle bundle){
        statName = "预开通重启收银台";
        SnStatisticUtils.start(statName);
        frontNetHelper = new SdkFrontCashierNetHelper<>();
        responseListener = new UpdateObserver();
        // When the bundle has no such key, getString yields null and null is stored in extras.
        extras.putString("preSingleClickPay", bundle.getString("preSingleClickPay"));
        requestPrepareData();
    }

    @Override
    public void onReqPermissionPassed(boolean isAllNecessaryPermission) {
        // When all necessary permissions are granted, the request is sent at once without
        // consulting refreshPaySwitch; otherwise requestPrepareData runs again through that
        // switch.
        if (isAllNecessaryPermission) {
            startTime = System.currentTimeMillis();
            if(channelNetHelper != null){
                requestTag = channelNetHelper.sendNetRequestWithErrorListenerBySn(
                        extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);
            }else {
                requestTag = frontNetHelper.sendNetRequestWithErrorListenerBySn(
                        extras, 0, responseListener,errorListener, CashierResponseInfoBean.class);
            }
        } else {
            requestPrepareData();
        }
    }

    @Override
    public void onDestroy() {
        if (null != frontNetHelper) {
            frontNetHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void toNewFastPayGuide(SingleClickPaySecurity singleClickPaySecurity, SingleClickPayNewLeadInfo leadInfo, boolean isSendSms) {
        SNFastPayManager.getInstance().openNewFastPay(this, singleClickPaySecurity, leadInfo, isSendSms, new SNFastPayManager.OpenListener() {
            @Override
            public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                // Only GOBACK and ABORT are handled here, and they fall back to the channel
                // cashier; other results leave this screen unchanged.
                switch (sdkResult) {
                    case GOBACK:
                    case ABORT:
                        startChannelCashier();
                        break;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
    }

    public final void openPreFastPay2(PreSingleClickPayInfo preSingleClickPayInfo) {
        SNFastPayManager.getInstance().openPreFastPay(this, preSingleClickPayInfo.getSingleClickPayDetailLink(), preSingleClickPayInfo.getSingleClickPayUserAgreement(), preSingleClickPayInfo.getResultPath(), new SNFastPayManager.OpenListener() {
            @Override
            public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                // GOBACK and ABORT restart the front cashier with the returned bundle; other
                // results are not handled here.
                switch (sdkResult) {
                    case GOBACK:
                    case ABORT:
                        restartPreOpenCashier(bundle);
                        break;
                }
            }
        });

    }

    @Override
    public void restartCashierRender() {
        // Re-sends with whichever helper and listener are currently set, so a prior switch to the
        // channel cashier stays in effect.
        requestPrepareData();
    }
}
