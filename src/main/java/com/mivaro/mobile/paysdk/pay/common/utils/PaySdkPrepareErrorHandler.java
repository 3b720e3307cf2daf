/*
 * Maps the response code of a failed cashier request to a recovery step: a blocking dialog,
 * another activity, or a kernel manager flow for auth, account freeze, fund unfreeze or setting
 * the pay password. All branches work on the one PaySdkPrepareActivity given to the constructor.
 * Each dialog goes into a Bundle, gets its listeners through CustomDialog's static setters before
 * show, and is shown on the activity's support fragment manager. Most kernel-flow callbacks call
 * prepareActivity.initData() on SUCCESS, and other outcomes leave through SDKUtils.exitSDK with a
 * mapped SNPay result.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PaySdkPrepareActivity;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabActivity;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import org.json.JSONException;

public class PaySdkPrepareErrorHandler {

    /**
     * Shared target for every dialog, intent and initData call in this class.
     */
    public PaySdkPrepareActivity prepareActivity;

    public PaySdkPrepareErrorHandler(PaySdkPrepareActivity prepareActivity) {
        this.prepareActivity = prepareActivity;
    }

    /**
     * Tests the code against fixed strings in order, and the first match wins.
     */
    public void handlePrepareError(CashierBean cashierBean) {
        //请求cashier接口全局错误码处理
        if ("0027".equals(cashierBean.getResponseCode())) {
            // Codes 0027, 0028 and 0029 build the same ebuyPassortUrl query and differ only in
            // targetUrl. For 0027 it is epwmComplete, for 0028 epwmIdentity and for 0029
            // epwmRegist.
            showWapViewDialog(
                    ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp"
                            + "&targetUrl=" + ConfigNetwork.getInstance().epwmComplete,
                    cashierBean.getResponseMsg(), true);
        } else if ("0028".equals(cashierBean.getResponseCode())) {
            showWapViewDialog(
                    ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp"
                            + "&targetUrl=" + ConfigNetwork.getInstance().epwmIdentity,
                    cashierBean.getResponseMsg(), true);
        } else if ("0029".equals(cashierBean.getResponseCode())) {
            showWapViewDialog(
                    ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp"
                            + "&targetUrl=" + ConfigNetwork.getInstance().epwmRegist,
                    cashierBean.getResponseMsg(), true);
        } else if ("0026".equals(cashierBean.getResponseCode()) || "0024".equals(cashierBean.getResponseCode())) {
            // Passing no URL and needAuth false gives a single confirm button, so the null url is
            // never put in a WapViewActivity intent.
            showWapViewDialog(null, cashierBean.getResponseMsg(), false);
        } else if ("0405".equals(cashierBean.getResponseCode())) {
            // Code 0405 hands the two login flags from the bean to SdkLoginTabActivity.
            Intent intent = new Intent(prepareActivity, SdkLoginTabActivity.class);
            intent.putExtra("loginButtonSwitch", cashierBean.isLoginButtonSwitch());
            intent.putExtra("smsValidateType", cashierBean.getSmsValidateType());
            prepareActivity.startActivity(intent);
            // Closes the prepare screen after the login screen is launched.
            prepareActivity.finish();
        } else if ("0053".equals(cashierBean.getResponseCode())) {
            // Passes an empty URL, with from1760 false and inAdvanceAuth true, through
            // startAuthFlow.
            startAuthFlow(cashierBean.getResponseMsg(), "");
        } else if ("0052".equals(cashierBean.getResponseCode()) || "0058".equals(cashierBean.getResponseCode())) {
            // Codes 0052 and 0058 share one confirm-only dialog that always exits with ABORT.
            showConfirmDialog(cashierBean.getResponseMsg());
        } else if ("1760".equals(cashierBean.getResponseCode())) {
            String nineMsgUrl;
            try {
                // getString is called twice. A missing key throws JSONException and an empty value
                // fails the isEmpty test, and both give nineMsgUrl null.
                nineMsgUrl = TextUtils.isEmpty(cashierBean.getJsonObject().getString("nineElementGuideUrl")) ? null : cashierBean.getJsonObject().getString("nineElementGuideUrl");
            } catch (JSONException e) {
                nineMsgUrl = null;
            }
            // Code 1760 runs auth with from1760 true and inAdvanceAuth false, the reverse of the
            // 0053 path.
            startAuth(nineMsgUrl, cashierBean.getResponseMsg(), true, false);
        } else if ("1765".equals(cashierBean.getResponseCode())) {
            String nineMsgUrl;
            try {
                nineMsgUrl = TextUtils.isEmpty(cashierBean.getJsonObject().getString("nineElementGuideUrl")) ? null : cashierBean.getJsonObject().getString("nineElementGuideUrl");
            } catch (JSONException e) {
                nineMsgUrl = null;
            }
            // Code 1765 reads the same optional guide URL as 1760 but routes to the
            // new-account-freeze flow.
            startNewAccountFreeze(nineMsgUrl, cashierBean.getResponseMsg(), true);
        } else if ("1759".equals(cashierBean.getResponseCode())) {
            // With isEpa true the URL is activateCompleteUrl itself. Otherwise it is
            // ebuyPassortUrl + "?mode=restrict&sysCode=epp&targetUrl=" + activateCompleteUrl.
            startAuth(SNPay.getInstance().isEpa() ? ConfigNetwork.getInstance().activateCompleteUrl : (ConfigNetwork.getInstance().ebuyPassortUrl + "?mode=restrict&sysCode=epp" + "&targetUrl=" + ConfigNetwork.getInstance().activateCompleteUrl), cashierBean.getResponseMsg(), true, false);
        } else if ("1751".equals(cashierBean.getResponseCode()) || "1752".equals(cashierBean.getResponseCode()) || "1753".equals(cashierBean.getResponseCode())) {
            // The code is passed on because startAccountFreezeActivity derives needChangePhone
            // from it.
            startAccountFreezeActivity(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else if ("1755".equals(cashierBean.getResponseCode()) || "1756".equals(cashierBean.getResponseCode()) || "1757".equals(cashierBean.getResponseCode()) || "1758".equals(cashierBean.getResponseCode())) {
            // The code is passed on because startFundUnfreeze derives two flags from it.
            startFundUnfreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else if ("1631".equals(cashierBean.getResponseCode())) {
            showSetPwdDialog(cashierBean.getResponseMsg());
        } else if ("0031".equals(cashierBean.getResponseCode())) {
            showRealNameDialog(cashierBean.getResponseMsg());
        } else if ("1609".equals(cashierBean.getResponseCode())) {
            showTipDialog(cashierBean.getResponseMsg());
        } else if ("0996".equals(cashierBean.getResponseCode())) { //续接支付异常
            // Code 0996 shows a non-cancelable dialog with only a back button, which exits with
            // CONTINUE_PAY_TIMEOUT.
            Bundle dialogBundle = new Bundle();
            dialogBundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_front_back);
            CustomDialog.setContent(dialogBundle, cashierBean.getResponseMsg());
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                }
            });
            CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
        } else {
            // Only this fallback stores the code and message on the SNPay singleton before exiting
            // with ERROR.
            SNPay.getInstance().setPayErrorCode(cashierBean.getResponseCode());
            SNPay.getInstance().setPayErrorMsg(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    /**
     * Runs the pay-password flow from the kernel helper and maps its result onto the SDK result.
     */
    public final void setPayPwd() {
        PayPwdSdkHelper.setPayPwd(prepareActivity, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult resultCode) {
                switch (resultCode) {
                    case SUCCESS:
                        prepareActivity.initData();
                        break;
                    // GOBACK and ABORT both end as ABORT.
                    case GOBACK:
                    case ABORT:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    // Unmatched results do nothing, so the prepare screen stays as it is.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 资金解冻
     *
     * @param failureCode 错误码
     * @param msg         错误信息
     */
    public final void startFundUnfreeze(String failureCode, String msg) {
        // Worked cases: 1755 or 1756 give needChangePhone true and isCode1758 false. 1757 leaves
        // both false, and 1758 gives only isCode1758 true.
        boolean needChangePhone = false;
        boolean isCode1758 = false;
        if ("1755".equals(failureCode) || "1756".equals(failureCode)) {
            needChangePhone = true;
        } else if ("1758".equals(failureCode)) {
            isCode1758 = true;
        }
        SNFundUnfreezeManager.getInstance().startFundUnfreezeLib(prepareActivity, msg, needChangePhone, isCode1758
                , new SNFundUnfreezeManager.FundUnfreezeListener() {
                    @Override
                    public void onFundFreezeCallBack(KernelConfig.SDKResult resultCode) {
                        // Unlike the other flows here, FAILURE and any unmatched result both exit
                        // with ERROR, not FAILURE.
                        switch (resultCode) {
                            case SUCCESS:
                                prepareActivity.initData();
                                break;
                            case ABORT:
                            case GOBACK:
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                break;
                            case NEEDLOGON:
                                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                                break;
                            case FAILURE:
                            default:
                                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                                break;
                        }
                    }
                });
    }

    /**
     * 启动认证总控流程
     */
    public final void startAuth(String msgUrl, String msg, boolean from1760,boolean inAdvanceAuth) {
        // The app id comes from StringUtil.getAppId(), and the two booleans go straight through to
        // the manager.
        SNAuthManager.getInstance().startAuthLib(prepareActivity, msg, msgUrl, StringUtil.getAppId()
                ,from1760,inAdvanceAuth, new SNAuthManager.AuthListener() {
                    @Override
                    public void onAuthCallBack(KernelConfig.SDKResult resultCode) {
                        // When the manager's needCallBack flag is false, this result is dropped
                        // and the flag is set back to true, so only the next callback is acted on.
                        if (SNAuthManager.getInstance().isNeedCallBack()) {
                            switch (resultCode) {
                                case SUCCESS:
                                    prepareActivity.initData();
                                    break;
                                case GOBACK:
                                case ABORT:
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                    break;
                                case NEEDLOGON:
                                    SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                                    break;
                                case FAILURE:
                                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                    break;
                                // Unmatched results exit with ABORT here, whereas setPayPwd and
                                // startNewAccountFreeze ignore them.
                                default:
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                    break;
                            }
                        } else {
                            SNAuthManager.getInstance().setNeedCallBack(true);
                        }
                    }
                });
    }

    /**
     * Same result mapping as setPayPwd, including that unmatched results are ignored.
     */
    public final void startNewAccountFreeze(String msgUrl, String msg, boolean from1760) {
        SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(prepareActivity, msgUrl, msg, from1760, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
            @Override
            public void onNewAccountFreezeCallBack(KernelConfig.SDKResult resultCode) {
                switch (resultCode) {
                    case SUCCESS:
                        prepareActivity.initData();
                        break;
                    case GOBACK:
                    case ABORT:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Code 0031 shows a dialog with a cancel button that exits with ABORT and a right button that
     * opens the H5 real-name route.
     */
    public final void showRealNameDialog(String msg) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(dialogBundle, "立即实名");
        CustomDialog.setContent(dialogBundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to activateCompleteNewUrl. Whatever result the H5 flow reports, the SDK
                // exits with ABORT.
                SNPayH5Manager.getInstance().routeToRealName(prepareActivity, ConfigNetwork.getInstance().activateCompleteNewUrl, new SNPayH5Manager.H5BusinessListener() {
                    @Override
                    public void onBusinessCallBack(KernelConfig.SDKResult result) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
            }
        });
        CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
    }

    /**
     * Opens AccountFreezeActivity for codes 1751 to 1753 with the message as tipMsg and isOpen
     * false.
     */
    public final void startAccountFreezeActivity(String failureCode, String msg) {
        Intent accountFreezeIntent = new Intent(prepareActivity, AccountFreezeActivity.class);
        accountFreezeIntent.putExtra("tipMsg", msg);
        // Worked cases: 1751 and 1753 set needChangePhone true, and 1752 sets it false.
        if ("1751".equals(failureCode) || "1753".equals(failureCode)) {
            accountFreezeIntent.putExtra("needChangePhone", true);
        } else {
            accountFreezeIntent.putExtra("needChangePhone", false);
        }
        accountFreezeIntent.putExtra("isOpen", false);
        // Request code 1 tells this result apart from the WapViewActivity launch, which uses 0.
        prepareActivity.startActivityForResult(accountFreezeIntent, 1);

        // The listener is registered on the fund-unfreeze manager after launch. Any result it
        // reports, success included, exits with ABORT.
        SNFundUnfreezeManager.getInstance().setFundUnfreezeListener(new SNFundUnfreezeManager.FundUnfreezeListener() {
            @Override
            public void onFundFreezeCallBack(KernelConfig.SDKResult resultCode) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
    }

    /**
     * Non-cancelable message with a single confirm button that always exits with ABORT.
     */
    public final void showConfirmDialog(String msg) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_confrim);
        CustomDialog.setContent(dialogBundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
    }

    /**
     * needAuth picks the layout. When true, a cancel button sits beside a right button that opens
     * url in WapViewActivity. When false, only a confirm button is shown, and it exits with ABORT.
     */
    public final void showWapViewDialog(final String url, String msg, boolean needAuth) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        if (needAuth) {
            CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(dialogBundle, "立即实名");
        } else {
            CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_confrim);
        }
        CustomDialog.setContent(dialogBundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(prepareActivity, WapViewActivity.class);
                // The URL is final so the listener can capture it. It is null only on the
                // 0026/0024 path, which sets no right button text.
                intent.putExtra("url", url);
                intent.putExtra("isOverseas", true);
                // Request code 0 distinguishes this return from the account-freeze launch with 1.
                prepareActivity.startActivityForResult(intent, 0);
                // The dialog is dismissed only after the WapViewActivity launch is requested.
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
    }

    /**
     * Wraps startAuth with from1760 false and inAdvanceAuth true.
     */
    public final void startAuthFlow(String msg, String url) {
        startAuth(url, msg, false,true);
    }

    /**
     * Code 1609 shows a single tip button on a gray background that exits with ABORT.
     */
    public final void showTipDialog(String msg) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_dialog_tip_text);
        CustomDialog.setDialogBackground(dialogBundle, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setContent(dialogBundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
    }

    /**
     * Static entry point that forwards to setPayPwd on the given handler, used by the set-password
     * dialog.
     */
    public static void invokeSetPayPwd(PaySdkPrepareErrorHandler temp) {
        temp.setPayPwd();
    }

    /**
     * Code 1631 offers a cancel that exits with ABORT, or a right button that starts the
     * pay-password flow.
     */
    public void showSetPwdDialog(String msg) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_nopwd_tip);
        CustomDialog.setContent(dialogBundle, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer instance because this inside the listener is the anonymous
                // OnClickListener.
                invokeSetPayPwd(PaySdkPrepareErrorHandler.this);
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(prepareActivity.getSupportFragmentManager(), dialogBundle);
    }

    /**
     * Static read of the handler's prepareActivity field, with no null check on the handler.
     */
    public static PaySdkPrepareActivity getPrepareActivity(PaySdkPrepareErrorHandler handler) {
        return handler.prepareActivity;
    }
}
