/*
 * Starts a recharge checkout. It marks the shared SNPay instance as coming from the recharge SDK,
 * requests cashier data through SdkChannelNetHelper, and routes the reply by its response code. A
 * "0000" reply passes the authorization, password-guide and slider checks in that order, then
 * hands the CashierResponseInfoBean to NewPayEntryActivity. Other codes open auth, freeze,
 * unfreeze, password-setup or confirm flows, or end the SDK with a result. Most follow-up flows
 * call initData again on SUCCESS, which repeats the whole request and routing; errorListener maps
 * Volley failures to SDK results.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PaySlidingVerifyUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PaySdkPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;

import org.json.JSONException;

public class PrepareActivity extends PaySdkPrepareActivity {

    /**
     * requestTag holds the tag returned by the cashier request and is reported with failure
     * statistics. statName labels the timing statistic that initData starts and that
     * CashierListener or errorListener closes.
     */
    public String requestTag, statName;
    /**
     * Millisecond timestamp set in initData; CashierListener subtracts it from the current time to
     * report how long the request took.
     */
    public long startTime = 0;
    public SdkChannelNetHelper<CashierResponseInfoBean> channelNetHelper;
    public NetDataListener<CashierBean> cashierListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recharge flag is set before super.onCreate, so any code that runs while the
        // superclass is created already sees it.
        SNPay.getInstance().setFromRechargeSdk(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        LogUtils.d("PrepareActivity", "initData");
        statName = "渲染充值收银台";
        // initData can run many times (permission passed, restart, success of the auth, password
        // or unfreeze flows), and each run replaces the helper and the listener; onDestroy cancels
        // through whichever helper is current.
        channelNetHelper = new SdkChannelNetHelper<>();
        cashierListener = new CashierListener();
        // startTime is recorded right after the statistic starts, so the elapsed time in
        // CashierListener covers the network round trip.
        SnStatisticUtils.start(statName);
        startTime = System.currentTimeMillis();
        logoLayout.setVisibility(View.VISIBLE);
        PaySwitchUtil.startGetPaySwitch(getApplicationContext());
        // The request is built from the activity's extras bundle; a reply goes to cashierListener
        // and a network failure goes to errorListener, and the returned tag is kept for failure
        // statistics.
        requestTag = channelNetHelper.sendNetRequestWithErrorListener(extras, cashierListener, errorListener, CashierResponseInfoBean.class);
    }

    /**
     * 处理滑动校验
     */
    public final boolean verifySlidingScroll(String sliderTicket, final CashierResponseInfoBean cashierInfo) {
        // Returns the boolean from checkVerifyScroll; CashierListener returns early when it is
        // true and leaves the next step to this listener.
        return PaySlidingVerifyUtils.checkVerifyScroll(this, sliderTicket, new PaySlidingVerifyUtils.SNPaySlidingVerifyListener() {
            @Override
            public void onSuccess(String sliderSuccessToken) {
                // token and payOrderId are written into the shared extras bundle, so they also
                // stay in any later request built from extras, such as one from a re-run of
                // initData.
                extras.putString("token", sliderSuccessToken);
                extras.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId());
                // Request type 1004 goes out with a VerifyResultListener holding the first
                // cashierInfo, which is the data shown if verification passes.
                channelNetHelper.sendNetRequest(extras, 1004, new VerifyResultListener(cashierInfo), CashierResponseInfoBean.class);
            }

            @Override
            public void onError(String sliderError) {

            }

            @Override
            public void onCancel() {
                // Cancelling the slider ends the SDK with ABORT and closes this screen.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                finish();
            }
        });
    }

    /**
     * 跳转到支付页
     */
    public final void startPayEntryActivity(CashierResponseInfoBean cashierInfo) {
        // The cashier data travels as a Parcelable under the key "cashierBean"; finish removes
        // this screen so back from the pay page does not return here.
        Intent intent = new Intent(PrepareActivity.this, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onReqPermissionPassed(boolean needPermission) {
        // A passed permission check and a restart both re-run the full cashier request.
        initData();
    }

    @Override
    public void restartCashierRender() {
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one openAccountFreeze uses; only a cancel result from it reaches
        // super, and any other request code or result code ends the SDK with ABORT.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            finish();
        }
    }

    /**
     * 自定义设置支付密码页面
     */
    public final void setPayPwdFlow() {
        // SUCCESS requests the cashier again through initData; ABORT and GOBACK map to ABORT,
        // FAILURE and NEEDLOGON map to themselves, and a result not listed does nothing.
        PayPwdSdkHelper.setPayPwd(this, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        initData();
                        break;
                    case ABORT:
                    case GOBACK:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        finish();
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        finish();
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        finish();
                        break;
                }
            }
        });
    }

    //统一处理资金冻结流程
    public final void handleFundUnfreeze(String requestCode, String tipMsg) {
        boolean needChangePhone = false;
        boolean needVerify = false;
        // For example "1755" or "1756" gives needChangePhone true and needVerify false, "1758"
        // gives needVerify true only, and "1757", which CashierListener also sends here, leaves
        // both false.
        if ("1755".equals(requestCode) || "1756".equals(requestCode)) {
            needChangePhone = true;
        } else if ("1758".equals(requestCode)) {
            needVerify = true;
        } else {
            needVerify = false;
            needChangePhone = false;
        }
        SNFundUnfreezeManager.getInstance().startFundUnfreezeLib(this, tipMsg, needChangePhone, needVerify, new SNFundUnfreezeManager.FundUnfreezeListener() {
            @Override
            public void onFundFreezeCallBack(KernelConfig.SDKResult result) {
                // Unlike the password flow, FAILURE and any unlisted result fall to default and
                // end the SDK with ERROR.
                switch (result) {
                    case SUCCESS:
                        initData();
                        break;
                    case ABORT:
                    case GOBACK:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        finish();
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        finish();
                        break;
                    default:
                        SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                        finish();
                        break;
                }
            }
        });
    }

    public final void startAuthFlow(String tipMsg, String token, boolean dontWithCheck, boolean needRNA) {
        // The app id comes from StringUtil; the listener re-runs initData on SUCCESS and maps
        // every other listed result to an SDK exit.
        SNAuthManager.getInstance().startAuthLib(this, token, tipMsg, StringUtil.getAppId(),
                dontWithCheck, needRNA, new SNAuthManager.AuthListener() {
                    @Override
                    public void onAuthCallBack(KernelConfig.SDKResult sdkResult) {

                        switch (sdkResult) {
                            case SUCCESS:
                                //验证成功后，重新请求收银台
                                initData();
                                break;
                            case FAILURE:
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                finish();
                                break;
                            case ABORT:
                            case GOBACK:
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                finish();
                                break;
                            case NEEDLOGON:
                                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                                finish();
                                break;
                        }
                    }
                });
    }

    //账户冻结页面
    public final void openAccountFreeze(String code, String tipMsg) {
        Intent intent = new Intent(PrepareActivity.this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        // "1751" and "1753" ask the freeze page to change the phone; "1752" does not.
        if ("1751".equals(code) || "1753".equals(code)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        intent.putExtra("isOpen", false);
        // Request code 1 ties the page's result to onActivityResult, where only a cancel result is
        // passed to super.
        PrepareActivity.this.startActivityForResult(intent, 1);
        // The listener is registered after the freeze page starts, and whatever result it reports
        // ends the SDK with ABORT.
        SNFundUnfreezeManager.getInstance().setFundUnfreezeListener(new SNFundUnfreezeManager.FundUnfreezeListener() {
            @Override
            public void onFundFreezeCallBack(KernelConfig.SDKResult result) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                finish();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: the left button ends the SDK
     * with ABORT, and the right one starts setPayPwdFlow and then dismisses the dialog.
     */
    public final void showSettingsDialog(String tipMsg) {
        Bundle b = new Bundle();
        b.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(b, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(b, "去设置");
        CustomDialog.setContent(b, tipMsg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                finish();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayPwdFlow();
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(this.getSupportFragmentManager(), b);
    }

    /**
     * 确认弹窗
     */
    public final void showConfirmDialog(String tipMsg) {
        // Single-button, non-cancelable dialog whose only button ends the SDK with ABORT.
        Bundle b = new Bundle();
        b.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(b, R.string.paysdk_confrim);
        CustomDialog.setContent(b, tipMsg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                finish();
            }
        });
        CustomDialog.show(this.getSupportFragmentManager(), b);
    }

    public final void startAuthFlowSilent(String authToken, String tipMsg) {
        // Always passes dontWithCheck false and needRNA true.
        startAuthFlow(tipMsg, authToken, false, true);
    }

    /**
     * 跳转到支付页
     */
    public final void showPayEntry(CashierResponseInfoBean cashierInfo) {
        startPayEntryActivity(cashierInfo);
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initData has ever assigned the helper.
        if (channelNetHelper != null) {
            channelNetHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * Empty override, so the back key does nothing here and the screen closes only through the
     * flows' own exits.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Handles the first cashier reply and picks exactly one next step from its response code.
     */
    public class CashierListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Replies that arrive after the activity is destroyed are ignored.
            if (ActivityUtil.isActivityDestory(PrepareActivity.this)) {
                return;
            }
            if (cashierBean == null) {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                return;
            }
            // Elapsed time is recorded as a success for every non-null reply, including ones with
            // error codes.
            long time = System.currentTimeMillis() - startTime;
            SnStatisticUtils.success(statName, time);
            LogUtils.i("RechargePrepareCashier onUpdate");
            // The three checks run in order and each returns early when it starts its own flow, so
            // at most one of them takes over before the pay page.
            if ("0000".equals(cashierBean.getResponseCode())) {
                CashierResponseInfoBean responseData = (CashierResponseInfoBean) cashierBean.getResponseData();

                //过滤创新校验
                if (checkUserAuthorize(responseData.getSecurity())) {
                    return;
                }

                //校验密码状态
                if (checkPwdChangeGuide(responseData)) {
                    return;
                }

                if (verifySlidingScroll(responseData.getSliderTicket(), responseData)) {
                    return;
                }

                // The reset-password flag is stored globally before the pay page opens.
                GlobalUtil.setShowResetPayPwd(responseData.isShowResetPayPwd());
                showPayEntry(responseData);
            } else if ("0053".equals(cashierBean.getResponseCode())) {
                startAuthFlowSilent(cashierBean.getResponseMsg(), "");
            } else if ("0052".equals(cashierBean.getResponseCode()) || "0058".equals(cashierBean.getResponseCode())) {
                showConfirmDialog(cashierBean.getResponseMsg());
            } else if ("1760".equals(cashierBean.getResponseCode())) {// 补充实名认证
                startAuthFlow(null, cashierBean.getResponseMsg(), true, false);
            } else if ("1765".equals(cashierBean.getResponseCode())) {// 九要素实名认证
                String tipMsg = cashierBean.getResponseMsg();
                String url = null;
                try {
                    // nineElementGuideUrl is read from the raw JSON; if the key is missing,
                    // getString throws and url stays null, and an empty value also leaves it null.
                    if (!TextUtils.isEmpty(cashierBean.getJsonObject().getString("nineElementGuideUrl")))
                        url = cashierBean.getJsonObject().getString("nineElementGuideUrl");
                } catch (JSONException e) {
                }
                toNewAccountFreeze(url, tipMsg, true);

            } else if ("1751".equals(cashierBean.getResponseCode()) || "1752".equals(cashierBean.getResponseCode())
                    || "1753".equals(cashierBean.getResponseCode())) {
                // The response code is passed through so openAccountFreeze can choose
                // needChangePhone.
                openAccountFreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
            } else if ("1755".equals(cashierBean.getResponseCode()) || "1756".equals(cashierBean.getResponseCode())
                    || "1757".equals(cashierBean.getResponseCode()) || "1758".equals(cashierBean.getResponseCode())) {
                handleFundUnfreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
            } else if ("1631".equals(cashierBean.getResponseCode())) {//强制设置支付密码
                showSettingsDialog(cashierBean.getResponseMsg());
            } else {
                // Any code not matched above shows its message, ends the SDK with ERROR and
                // closes.
                ToastUtil.showMessage(cashierBean.getResponseMsg());
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                finish();
            }
        }
    }

    /**
     * Keeps the cashier data from the first reply, because the verify reply is read only for its
     * flag and is not shown.
     */
    public class VerifyResultListener implements NetDataListener<CashierBean> {

        public CashierResponseInfoBean cashierInfo;

        public VerifyResultListener(CashierResponseInfoBean info) {
            cashierInfo = info;
        }

        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (ActivityUtil.isActivityDestory(PrepareActivity.this)) {
                return;
            }

            if (cashierBean == null) {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                return;
            }

            if ("0000".equals(cashierBean.getResponseCode())) {
                CashierResponseInfoBean verifyInfo = (CashierResponseInfoBean) cashierBean.getResponseData();
                // verifyFlag "1" opens the pay page with the stored cashierInfo; any other value
                // runs the slider again with the same ticket.
                if ("1".equals(verifyInfo.getVerifyFlag())) { //校验成功 跳转支付页
                    GlobalUtil.setShowResetPayPwd(cashierInfo.isShowResetPayPwd());
                    showPayEntry(cashierInfo);
                } else { //走滑动校验
                    verifySlidingScroll(cashierInfo.getSliderTicket(), cashierInfo);
                }
            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    /**
     * Records the failure with the error's class name and message; NeedLogonError ends with
     * NEEDLOGON, and every other error type ends with FAILURE.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            SnStatisticUtils.fail(statName, requestTag, error.getClass().getSimpleName(), " $ " +
                    error.getMessage());

            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            } else if (error instanceof NeedLogonError) {
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };
}
