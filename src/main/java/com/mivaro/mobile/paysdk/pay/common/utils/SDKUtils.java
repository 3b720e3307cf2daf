/*
 * Ends a payment session and sends the user back into the payment flow. exitSDK and
 * externalExitSDK first try routeToPaySuccess2, which, on a success result with a stored success
 * URL and order id, opens an H5 success page and delays the exit until that page calls back.
 * Otherwise they upload or reset the DAQ tracking data, clear the back stack and static caches,
 * and give the result to SNPay or to the recharge or transfer SDK that started the payment. They
 * then call cashierUpdate. The re*Pay methods restart the flow from a prepare activity with the
 * stored pay bundle, and singleClickError turns a repeated-click error into an exit result.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.daq.PaySdkDAQ;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.SNPay.SDKResult;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.SNPayChoose;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.rechargepaysdk.pay.PrepareActivity;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;

import java.util.HashMap;

/**
 * 界面跳转工具类
 */

public class SDKUtils {


    public static final String TAG = "SDKUtils";

    public static String loginAccount;//保存用户登陆账号,不会被清除
    /**
     * Both exit methods set this to false, and nothing shown sets it back to true.
     */
    public static boolean isShowDot = true;//是否显示
    public static int checkedModel = 1001;

    /**
     * 成功回调跳转处理
     *
     * @return
     */
    public static boolean routeToPaySuccess2(final boolean isOut, SDKResult result) {
        // Returns true only when the result is SUCCESS, both the success URL and the order id are
        // non-empty, and a current activity exists. On true the caller must return at once,
        // because the real exit runs later in the H5 callback. On false nothing was started and
        // the caller carries on with its normal exit.
        String url = SNPay.getInstance().getPaySuccessUrl();
        String orderId = SNPay.getInstance().getPayOrderId();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(orderId)) {
            if (result == SDKResult.SUCCESS) {
                Activity ctx = SDKBackStackManager.getInstance().getCurrActivity();
                if (ctx != null) {
                    // For example, a url X and order 123 give X?payOrderId=123.
                    String jumpUrl = url + "?payOrderId=" + orderId;
                    SNPayH5Manager.getInstance().routeToPaySuccess(ctx, jumpUrl, new SNPayH5Manager.H5BusinessListener() {
                        @Override
                        public void onBusinessCallBack(KernelConfig.SDKResult code) {
                            // Clearing the success URL before the exit call is what stops a loop.
                            // The nested exitSDK or externalExitSDK reaches routeToPaySuccess2
                            // again, finds the URL empty and gets false. It then runs the full
                            // exit with SUCCESS, whatever code the H5 page reported.
                            SNPay.getInstance().setPaySuccessUrl(null);
                            if (isOut) {
                                externalExitSDK(SDKResult.SUCCESS);
                            } else {
                                exitSDK(SDKResult.SUCCESS);
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * pay回调结果的转换
     *
     * @param result
     * @return
     */
    public static SNRechargePay.SDKResult toRechargeResult(SDKResult result) {
        // ABORT is the fallback, so any SNPay result without its own case, such as SINGLECLICKERR,
        // reaches the recharge SDK as ABORT. UPDATE has no recharge counterpart and becomes
        // FAILURE. A null result throws NullPointerException at the switch.
        SNRechargePay.SDKResult rechargeResult = SNRechargePay.SDKResult.ABORT;
        switch (result) {
            case SUCCESS:
                rechargeResult = SNRechargePay.SDKResult.SUCCESS;
                break;
            case FAILURE:
                rechargeResult = SNRechargePay.SDKResult.FAILURE;
                break;
            case NEEDLOGON:
                rechargeResult = SNRechargePay.SDKResult.NEEDLOGON;
                break;
            case ERROR:
                rechargeResult = SNRechargePay.SDKResult.ERROR;
                break;
            case UPDATE:
                rechargeResult = SNRechargePay.SDKResult.FAILURE;
                break;
            case ABORT:
                rechargeResult = SNRechargePay.SDKResult.ABORT;
                break;
        }
        return rechargeResult;
    }

    /**
     * pay回调结果的转换
     *
     * @param result
     * @return
     */
    public static SNTransferPay.SDKResult toTransferResult(SDKResult result) {
        // Same mapping as toRechargeResult, into the transfer SDK's result type: UPDATE becomes
        // FAILURE and unlisted values become ABORT.
        SNTransferPay.SDKResult transferResult = SNTransferPay.SDKResult.ABORT;
        switch (result) {
            case SUCCESS:
                transferResult = SNTransferPay.SDKResult.SUCCESS;
                break;
            case FAILURE:
                transferResult = SNTransferPay.SDKResult.FAILURE;
                break;
            case NEEDLOGON:
                transferResult = SNTransferPay.SDKResult.NEEDLOGON;
                break;
            case ERROR:
                transferResult = SNTransferPay.SDKResult.ERROR;
                break;
            case UPDATE:
                transferResult = SNTransferPay.SDKResult.FAILURE;
                break;
            case ABORT:
                transferResult = SNTransferPay.SDKResult.ABORT;
                break;
        }
        return transferResult;
    }

    public static void exitAssistSDK(SNPayAssist.SDKResult result) {
        // The result is stored before assistUpdate is called, the same set-then-update order the
        // other exit methods use with cashierUpdate and chooseUpdate.
        SDKBackStackManager.getInstance().clearStack();
        SNPayAssist.getInstance().setSdkResult(result);
        SdkEncrypt.clear();
        SNPayAssist.getInstance().assistUpdate();
    }

    public static void exitChooseSDK(SDKResult result) {
        SDKBackStackManager.getInstance().clearStack();
        SNPayChoose.getInstance().setSdkResult(result);
        // Unlike exitAssistSDK, this calls only clearGfPass rather than SdkEncrypt.clear.
        SdkEncrypt.clearGfPass();
        SNPayChoose.getInstance().chooseUpdate();
    }

    public static void exitSDK(SDKResult result) {
        LogUtils.d(TAG, "exitSDK");
        // 成功回调需要跳转到洋码成功页面
        if (routeToPaySuccess2(false, result)) {
            return;
        }
        // 埋点上传
        FunctionUtils.logPayCallBack(result);
        // NEEDLOGON throws away the collected tracking data instead of uploading it. Every other
        // result force-uploads it under the current order id before the SDK state is reset.
        if (result != SDKResult.NEEDLOGON) {
            //每次支付前调用sdk初始化方法后，就会reset掉所有数据，在此判断退出支付且会调用回调接口，则需要上传相应退出支付埋点
            PaySdkDAQ.getInstance().forceUpload(SNPay.getInstance().getPayOrderId());
        } else {
            PaySdkDAQ.getInstance().reset();
        }
        isShowDot = false;
        NewStrs.clearnStatic();
        // 清除当前页面栈
        SDKBackStackManager.getInstance().clearStack();
        // 如果从冲值SDK跳转过来的，返回内容和标识要清楚
        if (SNPay.getInstance().isFromRechargeSdk()) {
            // Only one receiver gets the result: the recharge origin is checked first, then
            // transfer, and otherwise SNPay itself. Only the two SDK origins show a success toast
            // here.
            if (SDKResult.SUCCESS.equals(result)) {
                ToastUtil.showMessage(R.string.paysdk_pay_success_str);
            }
            SNRechargePay.getInstance().setSdkResult(toRechargeResult(result));
        } else if (SNPay.getInstance().isFromTransferSdk()) {
            if (SDKResult.SUCCESS.equals(result)) {
                ToastUtil.showMessage(R.string.paysdk_pay_success_str);
            }
            SNTransferPay.getInstance().setSdkResult(toTransferResult(result));
        } else {
            SNPay.getInstance().setSdkResult(result);
        }
        // cashierUpdate runs before the cleanup below, so the pay cache, merchant number and
        // cached password are still set while it runs.
        SNPay.getInstance().cashierUpdate();
        // 清除支付缓存
        PayKernelApplication.setIffaPayCacheMsg(null);
        // 清除merchantNo
        PayKernelApplication.setMerchantNo(null);
        //清除免密额度用完但极俐没过支付的提示语
        PayKernelApplication.setHideFastPayTip(false);
        //非翻盖支付回调
        SNPay.getInstance().setTrans2Account(false);
        PayKernelApplication.setOpenCashierFlag("0");
        // 清除缓存GF密码
        SdkEncrypt.clear();
        // The NEEDLOGON toast comes last, after all state is cleared.
        if (result == SDKResult.NEEDLOGON) {
            //若系统检测当前操作失效，退出SDK，并给出对应提示
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
    }

    /**
     * Called with isOut true from the routeToPaySuccess2 callback. Unlike exitSDK, it skips the
     * payment-callback log and the recharge and transfer routing, always gives the result to
     * SNPay, and clears both the pay and kernel back stacks.
     */
    public static void externalExitSDK(SDKResult result) {
        // 成功回调需要跳转到洋码成功页面
        if (routeToPaySuccess2(true, result)) {
            return;
        }
        if (result != SDKResult.NEEDLOGON) {
            //每次支付前调用sdk初始化方法后，就会reset掉所有数据，在此判断退出支付且会调用回调接口，则需要上传相应退出支付埋点
            PaySdkDAQ.getInstance().forceUpload(SNPay.getInstance().getPayOrderId());
        } else {
            PaySdkDAQ.getInstance().reset();
        }
        isShowDot = false;
        NewStrs.clearnStatic();
        SDKBackStackManager.getInstance().clearStack();
        // The kernel module keeps a back stack of its own, which is cleared here as well; exitSDK
        // clears only the pay one.
        com.mivaro.mobile.paysdk.kernel.SDKBackStackManager.getInstance().clearStack();
        SNPay.getInstance().setSdkResult(result);
        // 清除支付缓存
        PayKernelApplication.setIffaPayCacheMsg(null);
        // 清除merchantNo
        PayKernelApplication.setMerchantNo(null);
        //清除免密额度用完但极俐没过支付的提示语
        PayKernelApplication.setHideFastPayTip(false);
        // 清除缓存GF密码
        SdkEncrypt.clear();
        // Here cashierUpdate runs after the caches and the cached password are cleared, the
        // reverse of the order in exitSDK.
        SNPay.getInstance().cashierUpdate();
        if (result == SDKResult.NEEDLOGON) {
            //若系统检测当前操作失效，退出SDK，并给出对应提示
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
    }

    /**
     * 重新提交支付
     *
     * @param ctx
     */
    public static void reCommonPay(Activity ctx) {
        // Restarts a cashier payment. Other activities are cleared, CashierPrepareActivity starts
        // with the same pay bundle as the first attempt, and ctx finishes. Two repay click events
        // are then logged, one for the full cashier and one for the simplified cashier.
        LogUtils.d(TAG, "reCommonPay");
        // 清除支付相关页面
        SDKBackStackManager.getInstance().clearOtherActs(ctx);
        // 重新提交支付
        Intent intent = new Intent(ctx,
                CashierPrepareActivity.class);
        intent.putExtras(SNPay.getInstance().getPayBundle());
        ctx.startActivity(intent);
        ctx.finish();
        SnStatisticUtils.setCommonCustomEventOnClick("clickno",
                ResUtil.getString(R.string.paysdk2_statistics_repay_code));
        // 精简版重新支付埋点
        SnStatisticUtils.setCommonCustomEventOnClick("clickno",
                ResUtil.getString(R.string.paysdk2_ebuy_statistics_repay_code));
    }

    /**
     * 重新提交支付但不触发埋点
     *
     * @param ctx
     */
    public static void reCommonPayNoStatistic(Activity ctx) {
        // 清除支付相关页面
        SDKBackStackManager.getInstance().clearOtherActs(ctx);
        // 重新提交支付
        Intent intent = new Intent();
        // 如果从转账跳转，使用转账入口页
        if (SNPay.getInstance().isFromTransferSdk()) {
            intent.setClass(ctx, com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity.class);
        } else if (SNPay.getInstance().isFromRechargeSdk()) {
            // 如果从充值跳转，使用充值入口页
            intent.setClass(ctx, PrepareActivity.class);
        } else { // 使用支付入口页，默认
            intent.setClass(ctx, CashierPrepareActivity.class);
        }
        // Transfer origin is checked before recharge, so a session flagged as both restarts in the
        // transfer SDK's prepare activity. The same pay bundle is passed whichever entry page is
        // chosen.
        intent.putExtras(SNPay.getInstance().getPayBundle());
        ctx.startActivity(intent);
        ctx.finish();
    }

    /**
     * 重新支付，针对直接支付
     *
     * @param ctx
     */
    public static void reDirectPay(Activity ctx) {
        // Same as reCommonPay but restarts through DirectPayPrepareActivity, logging the same two
        // repay codes.
        LogUtils.d(TAG, "reDirectPay");
        // 清除支付相关页面
        SDKBackStackManager.getInstance().clearOtherActs(ctx);
        // 重新提交支付
        Intent intent = new Intent(ctx,
                DirectPayPrepareActivity.class);
        intent.putExtras(SNPay.getInstance().getPayBundle());
        ctx.startActivity(intent);
        ctx.finish();
        SnStatisticUtils.setCommonCustomEventOnClick("clickno",
                ResUtil.getString(R.string.paysdk2_statistics_repay_code));
        // 精简版直接支付重新支付埋点
        SnStatisticUtils.setCommonCustomEventOnClick("clickno",
                ResUtil.getString(R.string.paysdk2_ebuy_statistics_repay_code));
    }

    /**
     * 短时间内重复点击支付
     *
     * @param isShowContinue 是否需要展示继续支付按钮
     */
    public static void singleClickError(boolean isShowContinue) {
        // Uses the default repeated-payment message from resources.
        singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), isShowContinue);
    }

    /**
     * 短时间内重复点击支付
     *
     * @param isShowContinue 是否需要展示继续支付按钮
     */
    public static void singleClickError(String error, boolean isShowContinue) {
        LogUtils.e("singleClickError", isShowContinue + "------" + SNPay.getInstance().isDirectPay);
        // With isShowContinue true, the message is stored on SNPay and the exit result is
        // SINGLECLICKERR for direct pay and SINGLECLIKTODIRECT otherwise. With false, the message
        // is not stored and the payment ends as ABORT.
        if (isShowContinue) { // 跳转回支付
            SNPay.getInstance().setPayErrorMsg(error);
            if (SNPay.getInstance().isDirectPay) { // 直接支付
                SDKUtils.exitSDK(SDKResult.SINGLECLICKERR);
            } else {
                SDKUtils.exitSDK(SDKResult.SINGLECLIKTODIRECT);
            }
        } else { // 跳转后直接回调支付失败
            SDKUtils.exitSDK(SDKResult.ABORT);
        }
    }

    public static void startSdkMonitor(String monitorStatu, String consumingTime) {
        // The parameters are assembled only when ConfigCashier has monitoring enabled.
        if (ConfigCashier.getInstance().isMonitor()) {
            HashMap monitorParams = new HashMap<>();
            monitorParams.put("username", SNPay.getInstance().getPaymentName());
            monitorParams.put("time", FunctionUtils.monitorFormatTime());
            monitorParams.put("sdkVersion", "2.0");
            monitorParams.put("isSuccess", monitorStatu);
            monitorParams.put("ConsumeTime", consumingTime);
            monitorParams.put("fstream", SDKBackStackManager.getInstance().getStackInfo());
        }
    }

    /**
     * 跳转极俐页面（添加继续支付标识）
     *
     * @param fragmentActivity
     */
    public static void toContinuePayNoPwdNewChannel(FragmentActivity fragmentActivity, int checkedModel, String payModeHoldTips, boolean payChannalEnable, boolean isComparingPassword) {
        // Opens NewPayEntryActivity with the chosen pay model. FLAG_ACTIVITY_CLEAR_TOP removes the
        // activities above an existing instance of it in the task. The isNoPwd key carries
        // isComparingPassword and isFromCountinuePay carries payChannalEnable, while the
        // payChannalEnable key is always put as true.
        Intent intent = new Intent(fragmentActivity, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putBoolean("isNoPwd", isComparingPassword);
        bundle.putBoolean("isFromCountinuePay", payChannalEnable);
        bundle.putString("payModeTips", payModeHoldTips);
        bundle.putBoolean("payChannalEnable", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }

    /**
     * 跳转极俐页面（不添加继续支付标识）
     * @param fragmentActivity
     */
    public static void toNoPwdNewChannel(FragmentActivity fragmentActivity, int checkedModel, String payModeHoldTips) {
        Intent intent = new Intent(fragmentActivity, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        // isNoPwd is always true here and no continue-pay flag is sent, unlike
        // toContinuePayNoPwdNewChannel.
        bundle.putBoolean("isNoPwd", true);
        bundle.putString("payModeTips", payModeHoldTips);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }

    /**
     * 跳转极俐页面
     *
     * @param fragmentActivity
     */
    public static void toPayNewChannel(FragmentActivity fragmentActivity, int checkedModel) {
        Intent intent = new Intent(fragmentActivity, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        // Only the pay model is passed, so the entry activity receives neither isNoPwd nor
        // payModeTips.
        bundle.putInt("checkedModel", checkedModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }
}
