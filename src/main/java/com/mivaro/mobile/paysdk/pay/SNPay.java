/*
 * Starts the cashier and its sibling flows (direct pay, recharge, transfer, loan pay, card
 * binding) by launching the matching prepare activity with the caller's bundle, then reports the
 * outcome back through one shared singleton. Each entry point checks the started flag once outside
 * and once inside a lock on the class; a request arriving while the flag is set is logged and
 * dropped, except in externalPay and in pay during an external session, which force-finish running
 * sub-flows, abort the old session and start again. During a session, screens record results
 * through the setters; cashierUpdate packs them into a map and sends it to the recharge SDK, the
 * transfer SDK or the caller's callback, chosen by the flow flags. close and reset clear the
 * per-session state afterwards.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.daq.PaySdkDAQ;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.cashierpay.AddBankCardPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.log.PayCallBackExcepBean;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.PrepareActivity;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台API类，传入参数，启动收银台
 */
public class SNPay {
    private static final String TAG = "SNPay";
    private static SNPay instance;
    /**
     * Bundle of the current cashier, direct, recharge or transfer session; close sets it back to
     * null.
     */
    private Bundle payBundle;
    public Bundle continuePayBundle;
    /**
     * Guards every entry point; it is set to true only when the app is in the foreground at
     * launch, and is cleared by cashierUpdate and reset.
     */
    private boolean isSDKStart = false;
    public String selectInstallment;

    /**
     * cashierInterface receives the final result; cashierCacheInterface holds a callback handed
     * over while a session was running, and close leaves it in place so externalPay and pay can
     * reinstate it after aborting the old session.
     */
    private CashierInterface cashierInterface, cashierCacheInterface;

    private String bindingCellPhone;
    private boolean isActivated;
    private boolean isFirstQuickPayment;
    private PayCallBackExcepBean payCallBackExcepBean;
    private String authFlag;
    private String userName;
    private String idCardNum;
    private String payOrderId;
    private String payErrorCode = "";
    private String payErrorMsg = "";
    private String paySuccessUrl;
    private String disableReason;

    /**
     * Set only by externalPay; pay reads it to decide whether a second request replaces the
     * running session, and it is copied into the result map.
     */
    private boolean isFromExternal = false;
    private boolean isInFaceVerify;
    private boolean isTrans2Account;//判断是不是第三方入金
    public String loanPayWhiteToken;//小贷还款白名单
    //金云铺PaySdk接口集成标识
    private boolean fromPaySdk;
    public boolean isDirectPay;//秒支付标识
    private boolean fromTransferSdk;//转账SDK标识
    public boolean hasVerifyPwd;//是否收银台验密
    private boolean fromRechargeSdk;//充值标识
    public boolean isUnbindAccount;//是否老用户解绑账户
    public String lastShowCashierSerialNo;
    public String payModeTips;

    /**
     * Created lazily on first call; the method is synchronized, so concurrent first calls share
     * one instance.
     */
    public static synchronized SNPay getInstance() {
        if (instance == null) {
            instance = new SNPay();
        }
        return instance;
    }

    /**
     * The value stored by setSdkResult is passed unchanged to the caller's onCashierUpdate.
     */
    public enum SDKResult {
        SUCCESS, FAILURE, ABORT, NEEDLOGON, ERROR, UPDATE, SINGLECLICKERR, SINGLECLIKTODIRECT, ADD_CARD_SUCCESS,
        //快捷绑卡成功但支付失败.不需要show弹窗,只需去到修改版加银行卡结果页面
        ADD_CARD_SUCCESS_PAY_FAIL,

        //继续支付是在已经有了支付报文的情况下继续进行跳转银行等操作，银行返回，继续支付结果，所以提示语不需要是支付类型的
        CONTINUE_PAY_FAILURE, CONTINUE_PAY_TIMEOUT
    }

    private SDKResult sdkResult;

    /**
     * Timing and name of the current payment, held for other screens through the getters; close
     * zeroes both times and empties the name.
     */
    private long paymentStartStime = 0, paymentEndTime = 0;
    private String paymentName;

    /**
     * The started flag is cleared before the caller is notified, so the callback can launch a new
     * session. The result map, the flow flags and the callback are taken first and close() runs
     * before the callback, so a session started inside it keeps its own bundle, callback and flags.
     */
    public void cashierUpdate() {
        setSDKStart(false);
        boolean rechargeSdk = isFromRechargeSdk();
        boolean transferSdk = isFromTransferSdk();
        CashierInterface callback = cashierInterface;
        Map<String, Object> resultMap = getResultMap();
        close();
        if (rechargeSdk) {
            SNRechargePay.getInstance().cashierUpdate(resultMap);
        } else if (transferSdk) {
            SNTransferPay.getInstance().cashierUpdate(resultMap);
        } else if (null != callback) {
            callback.onCashierUpdate(sdkResult, resultMap);
        } else {
            LogUtils.d(TAG, "cashierInterface ==null");
        }
    }

    /**
     * True when the configured app id equals the fixed id, or when the session was started through
     * externalPay.
     */
    public boolean isEpa() {
        // isFromExternal为true，代表外部调用
        return "120001".equals(StringUtil.getAppId()) || isFromExternal();
    }

    public boolean isFromExternal() {
        return isFromExternal;
    }

    public String getDeviceId(){
        return "";
    }

    /**
     * Snapshot of the values written through the setters during the session; it must be built
     * before close, because resetResultMap wipes those fields.
     */
    private Map<String, Object> getResultMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("bindingCellPhone", bindingCellPhone);
        map.put("isActivated", isActivated);
        map.put("isFirstQuickPayment", isFirstQuickPayment);
        map.put("authFlag", authFlag);
        map.put("userName", userName);
        map.put("idCardNum", idCardNum);
        map.put("payOrderId", payOrderId);
        map.put("payErrorCode", payErrorCode);
        map.put("payErrorMsg", payErrorMsg);
        map.put("isFromExternal", isFromExternal);
        map.put("disableReason", disableReason);

        // The ad url is handed out once: after it goes into this map it is cleared, so a later map
        // will not carry it again.
        if (!TextUtils.isEmpty(PayKernelApplication.getAdUrl())) {
            map.put("adUrl", PayKernelApplication.getAdUrl());
            PayKernelApplication.setAdUrl(null);
        }
        return map;
    }

    /**
     * 外部调用启动收银台；若收银台已在运行，则中断上一次支付后重新启动
     */
    public void externalPay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "externalPay");

        // Unlocked check first, then the same check under the class lock, so two callers racing
        // past the first test cannot both launch the cashier.
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    // 单击支付运行中，则先退出单击支付
                    if (SNPayAssist.getInstance().isSDKStart()) {
                        // The current callback is saved before the single-click session is exited
                        // and set again afterwards, so the caller's callback is the one in place
                        // when the cashier opens.
                        CashierInterface callback = cashierInterface;
                        SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.ABORT);
                        setCashierInterface(callback);
                        isFromExternal = true;
                        // Bundle.getString yields null when the key is absent, which leaves the
                        // kernel's version field empty for this session.
                        PayKernelApplication.exSDKVersion = payBundle.getString("exSDKVersion");
                        jumpToCashierPrepare(payBundle, activity);
                    } else {
                        isFromExternal = true;
                        PayKernelApplication.exSDKVersion = payBundle.getString("exSDKVersion");
                        jumpToCashierPrepare(payBundle, activity);
                    }
                } else {
                    LogUtils.d(TAG, "externalPay multi start");
                    SnStatisticUtils.log(TAG, "externalPay multi start");
                }
            }
        } else {
            // A session is already running: any advance-auth, fund-unfreeze, H5,
            // new-account-freeze or face-verify step is force-finished first, so none of them
            // outlives the aborted session.
            if (SNAuthManager.getInstance().isInAdvanceAuth()) {
                SNAuthManager.getInstance().forceFinish();
            }
            if (SNFundUnfreezeManager.getInstance().isInFundUnfreeze()) {
                SNFundUnfreezeManager.getInstance().forceFinish();
            }
            if (SNPayH5Manager.getInstance().isInH5()) {
                SNPayH5Manager.getInstance().forceFinish();
            }
            if (SNNewAccountFreezeManager.getInstance().isInNewAccountFreeze()) {
                SNNewAccountFreezeManager.getInstance().forceFinish();
            }
            if (isInFaceVerify) {
                isInFaceVerify = false;
                new PaySdkFaceVerifyManager().forceFinish();
            }
            // 上一次未关闭，则返回中断回调
            SDKUtils.externalExitSDK(SDKResult.ABORT);
            // Restores the callback that setCashierInterface parked in cashierCacheInterface while
            // the old session was still marked as started.
            setCashierInterface(cashierCacheInterface);
            isFromExternal = true;
            PayKernelApplication.exSDKVersion = payBundle.getString("exSDKVersion");
            jumpToCashierPrepare(payBundle, activity);

            LogUtils.d(TAG, "externalPay multi start");
            SnStatisticUtils.log(TAG, "externalPay multi start");
        }
    }

    public boolean isFromRechargeSdk() {
        return fromRechargeSdk;
    }

    public void setFromRechargeSdk(boolean fromRechargeSdk) {
        this.fromRechargeSdk = fromRechargeSdk;
    }

    /**
     * 跳转收银台，初始化相关数据
     */
    private void jumpToCashierPrepare(Bundle payBundle, Activity activity) {
        // Shared launch path for externalPay and pay; clearing the recharge and transfer flags
        // makes cashierUpdate deliver the result to the caller's callback.
        SDKUtils.isShowDot = true;
        setPayBundle(payBundle);
        this.setFromTransferSdk(false);
        this.setFromRechargeSdk(false);
        SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "sdkSwitch", true);

        // When the app is in the background the flag stays false, so a later request is not
        // blocked by a launch the user never saw.
        if (!ActivityUtil.isAppBackground()) {
            setSDKStart(true);
        }
        Intent intent = new Intent(activity, CashierPrepareActivity.class);
        intent.putExtras(payBundle);
        activity.startActivity(intent);
    }

    public void setSDKStart(boolean isSDKStart) {
        this.isSDKStart = isSDKStart;
    }

    public boolean isSDKStart() {
        // Each query is also logged with the back stack's activity count.
        SnStatisticUtils.log(TAG, "isSDKStart:" + isSDKStart + ":" + SDKBackStackManager.getInstance().getActNum());
        return isSDKStart;
    }

    public void setCashierInterface(CashierInterface cashierCallBackInterface) {
        // Example: a caller sets its callback while a session runs; it goes to
        // cashierCacheInterface and the running session keeps reporting to its own callback.
        if (!isSDKStart()) {
            // 收银台不在start状态，则将外部调用方回调设置为cashierInterface
            this.cashierInterface = cashierCallBackInterface;
        } else {
            // 收银台在start状态，外部调用方回调设置为cacheCashierInterface
            this.cashierCacheInterface = cashierCallBackInterface;
        }
    }

    public void setPayCallBackExcepBean(PayCallBackExcepBean payCallBackExcepBean) {
        this.payCallBackExcepBean = payCallBackExcepBean;
    }

    public boolean isFromTransferSdk() {
        return fromTransferSdk;
    }

    public void setFromTransferSdk(boolean fromTransferSdk) {
        this.fromTransferSdk = fromTransferSdk;
    }

    /**
     * Clears the shared helpers (static strings, back stack, data collection, encryption state)
     * before dropping the started flag and the per-session fields.
     */
    public void reset() {
        NewStrs.clearnStatic();
        SDKBackStackManager.getInstance().reset();
        PaySdkDAQ.getInstance().reset();
        SdkEncrypt.clear();
        setSDKStart(false);
        close();
    }

    /**
     * 重置本次支付的状态和结果数据
     */
    private void close() {
        // Resets the session flags, kernel-wide switches and result fields; cashierCacheInterface
        // and sdkResult are not touched here.
        isFromExternal = false;
        isInFaceVerify = false;
        isDirectPay = false;
        fromPaySdk = false;
        fromRechargeSdk = false;
        fromTransferSdk = false;
        isUnbindAccount = false;
        hasVerifyPwd = false;
        paySuccessUrl = null;
        payModeTips = null;
        PayKernelApplication.exSDKVersion = null;
        PayKernelApplication.setAdUrl(null);
        PayKernelApplication.setShowBusinessDialogFlag(false);
        // Restores the default digest name and security keyboard switch so the next session starts
        // from the same settings.
        PaySwitchUtil.encryptServerAlgorithm = "MD5";
        PaySwitchUtil.setSupportSecurityKeyboard("0");
        paymentStartStime = 0;
        paymentEndTime = 0;
        paymentName = "";
        cashierInterface = null;
        payCallBackExcepBean = null;
        payBundle = null;
        resetResultMap();

        LogUtils.d(TAG, "close");
    }

    public void pay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "pay");
        // Same double-checked guard as externalPay; a second pay while a session runs is only
        // logged unless that session came from externalPay.
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    jumpToCashierPrepare(payBundle, activity);
                } else {
                    LogUtils.d(TAG, "multi start");
                    SnStatisticUtils.log(TAG, "pay multi start");
                }
            }
        } else {
            // An external session is replaced by this request: sub-flows are force-finished, the
            // old session is aborted, and the cached callback is reinstated before relaunching.
            if (isFromExternal) {
                if (SNAuthManager.getInstance().isInAdvanceAuth()) {
                    SNAuthManager.getInstance().forceFinish();
                }
                if (SNFundUnfreezeManager.getInstance().isInFundUnfreeze()) {
                    SNFundUnfreezeManager.getInstance().forceFinish();
                }
                if (SNPayH5Manager.getInstance().isInH5()) {
                    SNPayH5Manager.getInstance().forceFinish();
                }
                if (SNNewAccountFreezeManager.getInstance().isInNewAccountFreeze()) {
                    SNNewAccountFreezeManager.getInstance().forceFinish();
                }
                if (isInFaceVerify) {
                    isInFaceVerify = false;
                    new PaySdkFaceVerifyManager().forceFinish();
                }
                // 上一次未关闭，则返回中断回调
                SDKUtils.externalExitSDK(SDKResult.ABORT);
                setCashierInterface(cashierCacheInterface);
                jumpToCashierPrepare(payBundle, activity);
            }
            LogUtils.d(TAG, "pay multi start");
            SnStatisticUtils.log(TAG, "pay multi start");
        }
    }

    /**
     * Pays a Penghua fund order (the wallet page's toFundPenghua): the order goes through the cashier
     * as any other order does.
     */
    public void pengHuaPay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "pengHuaPay");
        pay(payBundle, activity);
    }

    public void retailpay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "retailpay");
        // 标记为零售支付
        payBundle.putString("PAY_ORDERID_SALE", "PAY_ORDERID_SALE");
        pay(payBundle, activity);
    }

    public String getPayOrderId() {
        // A null id is replaced with an empty string and stored, so later reads return the same
        // value.
        if (payOrderId == null) {
            payOrderId = "";
        }
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getPayErrorCode() {
        return payErrorCode;
    }

    public void setPayErrorCode(String payErrorCode) {
        this.payErrorCode = payErrorCode;
    }

    public String getPayErrorMsg() {
        return payErrorMsg;
    }

    public void setPayErrorMsg(String payErrorMsg) {
        this.payErrorMsg = payErrorMsg;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getDisableReason() {
        return disableReason;
    }

    public void setDisableReason(String disableReason) {
        this.disableReason = disableReason;
    }

    public void setBindingCellPhone(String bindingCellPhone) {
        this.bindingCellPhone = bindingCellPhone;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public void setFirstQuickPayment(boolean firstQuickPayment) {
        isFirstQuickPayment = firstQuickPayment;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }

    public PayCallBackExcepBean getPayCallBackExcepBean() {
        return payCallBackExcepBean;
    }

    public boolean isFromPaySdk() {
        return fromPaySdk;
    }

    public void setFromPaySdk(boolean fromPaySdk) {
        this.fromPaySdk = fromPaySdk;
    }

    public void setInFaceVerify(boolean inFaceVerify) {
        isInFaceVerify = inFaceVerify;
    }

    public boolean isTrans2Account() {
        return isTrans2Account;
    }

    public void setTrans2Account(boolean trans2Account) {
        isTrans2Account = trans2Account;
    }

    public Bundle getPayBundle() {
        return payBundle;
    }

    public void setPayBundle(Bundle payBundle) {
        this.payBundle = payBundle;
    }

    public void setIsDirectPay(boolean isDirectPay) {
        this.isDirectPay = isDirectPay;
    }

    /**
     * 传入参数，启动秒支付
     */
    public void directPay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "directPay");

        // Launches DirectPayPrepareActivity instead of the cashier; isDirectPay stays set until
        // close clears it.
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    if (!ActivityUtil.isAppBackground()) {
                        setSDKStart(true);
                    }
                    this.setPayBundle(payBundle);
                    this.setFromTransferSdk(false);
                    this.setIsDirectPay(true);
                    this.setFromRechargeSdk(false);
                    Intent intent = new Intent(activity, DirectPayPrepareActivity.class);
                    intent.putExtras(payBundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d(TAG, "multi start");
                    SnStatisticUtils.log(TAG, "directPay multi start");
                }
            }
        } else {
            LogUtils.d(TAG, "multi  start");
            SnStatisticUtils.log(TAG, "directPay multi start");
        }
    }

    /**
     * 传入参数，启动充值
     */
    public void rechargePay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "rechargePay");
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    if (!ActivityUtil.isAppBackground()) {
                        setSDKStart(true);
                    }
                    this.setFromTransferSdk(false);
                    // With this flag set, cashierUpdate sends the result map to SNRechargePay
                    // instead of the caller's callback.
                    this.setFromRechargeSdk(true);
                    this.setPayBundle(payBundle);
                    Intent intent = new Intent(activity, PrepareActivity.class);
                    intent.putExtras(payBundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d(TAG, "recharge multi  start");
                    SnStatisticUtils.log(TAG, "recharge  multi  start");
                }
            }
        } else {
            LogUtils.d(TAG, "recharge multi  start");
            SnStatisticUtils.log(TAG, "recharge  multi  start");
        }
    }

    /**
     * 传入参数，启动转账
     */
    public void transferPay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "transferPay");
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    if (!ActivityUtil.isAppBackground()) {
                        setSDKStart(true);
                    }
                    // Routes the final result to SNTransferPay and launches the transfer package's
                    // own prepare activity.
                    this.setFromTransferSdk(true);
                    this.setFromRechargeSdk(false);
                    this.setPayBundle(payBundle);
                    Intent intent = new Intent(activity, com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity.class);
                    intent.putExtras(payBundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d(TAG, "transferPay multi  start");
                    SnStatisticUtils.log(TAG, "transferPay recharge  multi  start");
                }
            }
        } else {
            LogUtils.d(TAG, "transferPay multi  start");
            SnStatisticUtils.log(TAG, "transferPay  multi  start");
        }
    }

    /**
     * Clears the fields that getResultMap reports; the error code and message go back to empty
     * strings, as their field initialisers set them.
     */
    private void resetResultMap() {
        bindingCellPhone = null;
        isActivated = false;
        isFirstQuickPayment = false;
        authFlag = null;
        userName = null;
        idCardNum = null;
        payOrderId = null;
        payErrorCode = "";
        payErrorMsg = "";
        disableReason = "";
    }

    public long getPaymentEndTime() {
        return paymentEndTime;
    }

    public void setPaymentEndTime(long paymentEndTime) {
        this.paymentEndTime = paymentEndTime;
    }

    public long getPaymentStartStime() {
        return paymentStartStime;
    }

    public void setPaymentStartStime(long paymentStartStime) {
        this.paymentStartStime = paymentStartStime;
    }

    /**
     * 传入参数，启动小贷支付
     */
    public void loanPay(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "loanPay");
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    if (!ActivityUtil.isAppBackground()) {
                        setSDKStart(true);
                    }
                    // Both flow flags are cleared so the result of this loan pay reaches the
                    // caller's callback through cashierUpdate.
                    this.setFromTransferSdk(false);
                    this.setFromRechargeSdk(false);
                    Intent intent = new Intent(activity, LoanPayPrepareActivity.class);
                    intent.putExtras(payBundle);
                    activity.startActivity(intent);
                } else {
                    SnStatisticUtils.log(TAG, "loanPay  multi  start");
                    LogUtils.d(TAG, "multi  start");
                }
            }
        } else {
            LogUtils.d(TAG, "multi  start");
            SnStatisticUtils.log(TAG, "loanPay  multi  start");
        }
    }

    /**
     * 传入参数，启动绑卡业务
     */
    public void addBankCard(Bundle payBundle, Activity activity) {
        LogUtils.d(TAG, "addBankCard");
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    if (!ActivityUtil.isAppBackground()) {
                        setSDKStart(true);
                    }
                    // As in loanPay, clearing the flow flags sends the card-binding result to the
                    // caller's callback.
                    this.setFromTransferSdk(false);
                    this.setFromRechargeSdk(false);
                    Intent intent = new Intent(activity, AddBankCardPrepareActivity.class);
                    intent.putExtras(payBundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d(TAG, "multi  start");
                    SnStatisticUtils.log(TAG, "addBankCard multi start");
                }
            }
        } else {
            LogUtils.d(TAG, "multi  start");
            SnStatisticUtils.log(TAG, "addBankCard multi start");
        }
    }

}
