/*
 * Prepares the transfer cashier by requesting its data and routing the user to the pay entry
 * screen or a recovery flow. initData fetches the pay switches, then sends the request with the
 * inherited extras. The reply reaches handleUpdate through CashierUpdateListener, and a network
 * failure reaches errorListener; both exit the SDK or branch on the response code. Several
 * recovery flows call initData again when they succeed, which sends a fresh request. statName,
 * requestId and startTime are shared with the statistics calls, and onDestroy cancels whatever the
 * current helper still has pending.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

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
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import org.json.JSONException;

public class CashierPrepareActivity extends PaySdkPrepareActivity {
    /**
     * Stays null until initData first runs, which is why onDestroy checks it; each initData call
     * replaces it with a new helper.
     */
    public SdkChannelNetHelper<CashierResponseInfoBean> cashierNetHelper;
    public NetDataListener<CashierBean> cashierListener;
    /**
     * The same label is used for the start, success and fail statistics, so the three records
     * match up.
     */
    public String statName;
    /**
     * Holds the id returned by the send call so that errorListener can attach it to the failure
     * statistic.
     */
    public String requestId;
    /**
     * Set just before the request is sent; handleUpdate subtracts it from the reply time, so a
     * send at 1000 ms and a reply at 1350 ms is recorded as 350 ms.
     */
    public long startTime = 0L;

    @Override
    public void initData() {

        statName = "渲染转账收银台";
        cashierNetHelper = new SdkChannelNetHelper<CashierResponseInfoBean>();
        cashierListener = new CashierUpdateListener();
        SnStatisticUtils.start(statName);

        CashierPrepareActivity.this.logoLayout.setVisibility(View.VISIBLE);

        // Uses the application context, and nothing here waits for the switch fetch before sending
        // the cashier request.
        PaySwitchUtil.startGetPaySwitch(this.getApplicationContext());

        startTime = System.currentTimeMillis();
        // Both listeners must exist before this call; errorListener is a field initializer, so it
        // is set when the object is constructed.
        requestId = cashierNetHelper.sendNetRequestWithErrorListener(extras, cashierListener, errorListener, CashierResponseInfoBean.class);
        SNPay.getInstance().setTrans2Account(true);
    }

    @Override
    public void onReqPermissionPassed(boolean passed) {
        // Runs initData whether passed is true or false.
        initData();
    }

    public void startPrepare() {
        initData();
    }

    @Override
    public void restartCashierRender() {
        initData();
    }

    // Back presses are ignored while the cashier is being prepared.
    @Override
    public void onBackPressed() {
    }

    /**
     * Records and logs the failure, then exits. Only NeedLogonError maps to NEEDLOGON; server,
     * auth-failure, timeout and every other error map to FAILURE.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            SnStatisticUtils.fail(statName, requestId, error.getClass().getSimpleName(), " $ " + error.getMessage());
            LogUtils.d("errorListener", error.getClass().getSimpleName() + ">>> " + error.getMessage());
            if (error instanceof ServerError || error instanceof AuthFailureError
                    || error instanceof TimeoutError) {
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            } else if (error instanceof NeedLogonError) {
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    /**
     * Connects the network reply to handleUpdate.
     */
    public class CashierUpdateListener implements NetDataListener<CashierBean> {

        public CashierUpdateListener() {
        }

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Drops the reply when the activity is already destroyed, so no dialog or activity is
            // started from a dead screen.
            if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                return;
            }
            handleUpdate(cashierBean);
        }
    }

    /**
     * A null bean exits with FAILURE and records no success. Any non-null reply is recorded as a
     * success with its cost time, even when its response code is an error code, and is then
     * dispatched on that code. An unlisted code shows the message as a toast and exits with ERROR.
     */
    public final void handleUpdate(CashierBean cashierBean) {
        if (cashierBean == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            return;
        }
        long costTime = System.currentTimeMillis() - startTime;
        SnStatisticUtils.success(statName, costTime);

        LogUtils.i("TransferPrepareCashier onUpdate");
        // The inherited checks run in order, and either one can stop here by returning true; only
        // when both pass is the reset-password flag stored and the pay entry opened.
        if ("0000".equals(cashierBean.getResponseCode())) {
            // The cast relies on the response class passed to the send call in initData.
            CashierResponseInfoBean bean = (CashierResponseInfoBean) cashierBean.getResponseData();
            if (checkUserAuthorize(bean.getSecurity())) {
                return;
            }
            if (checkPwdChangeGuide(bean)) {
                return;
            }
            GlobalUtil.setShowResetPayPwd(bean.isShowResetPayPwd());

            showPayEntry(bean);
        } else if ("0053".equals(cashierBean.getResponseCode())) {
            // Here the message goes first and the url is empty; the auth flow allows changes and
            // skips face verification.
            startAuthWithoutChange(cashierBean.getResponseMsg(), "");

        } else if ("0052".equals(cashierBean.getResponseCode()) || "0058".equals(cashierBean.getResponseCode())) {
            showConfirmDialog(cashierBean.getResponseMsg());
        } else if ("1760".equals(cashierBean.getResponseCode())) {
            // Starts auth with no url and with changes forbidden.
            startAuth(null, cashierBean.getResponseMsg(), true, false);
        } else if ("1765".equals(cashierBean.getResponseCode())) {
            String desc = cashierBean.getResponseMsg();
            String nineElementGuideUrl = null;
            try {
                // getString throws JSONException when the key is absent; the catch leaves the url
                // null, so the freeze screen still opens with only the description.
                if (!TextUtils.isEmpty(cashierBean.getJsonObject().getString("nineElementGuideUrl"))) {
                    nineElementGuideUrl = cashierBean.getJsonObject().getString("nineElementGuideUrl");
                }
            } catch (JSONException e) {
            }
            toNewAccountFreeze(nineElementGuideUrl, desc, true);
        } else if ("1759".equals(cashierBean.getResponseCode())) {
            // The same auth call as 1760, except that it passes the configured activation url.
            startAuth(ConfigNetwork.getInstance().activateCompleteUrl, cashierBean.getResponseMsg(), true, false);
        } else if ("1751".equals(cashierBean.getResponseCode()) || "1752".equals(cashierBean.getResponseCode()) ||
                "1753".equals(cashierBean.getResponseCode())) {
            // The freeze screen gets the code so that it can decide whether a phone change is
            // needed.
            showAccountFreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else if ("1755".equals(cashierBean.getResponseCode()) || "1756".equals(cashierBean.getResponseCode()) ||
                "1757".equals(cashierBean.getResponseCode()) || "1758".equals(cashierBean.getResponseCode())) {
            // Codes 1755 to 1758 go to the fund unfreeze flow, which reads the code to set its
            // options.
            startFundUnfreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else if ("1631".equals(cashierBean.getResponseCode())) {
            showGoSettingsDialog(cashierBean.getResponseMsg());
        } else {
            ToastUtil.showMessage(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    /**
     * The dialog cannot be cancelled and has a single button; confirming always exits with ABORT.
     */
    public final void showConfirmDialog(String desc) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
        CustomDialog.setContent(bundle, desc);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(CashierPrepareActivity.this.getSupportFragmentManager(), bundle);
    }

    /**
     * The dialog cannot be cancelled. The left button exits with ABORT, and the right button
     * starts pay-password setup and then dismisses the dialog.
     */
    public final void showGoSettingsDialog(String desc) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, "去设置");
        CustomDialog.setContent(bundle, desc);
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
                startSetPayPwd();
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(CashierPrepareActivity.this.getSupportFragmentManager(), bundle);
    }

    public final void showAccountFreeze(String responseCode, String responseMsg) {
        Intent intent = new Intent(CashierPrepareActivity.this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", responseMsg);
        // 1751 and 1753 ask for a phone change and 1752 does not.
        if ("1751".equals(responseCode) || "1753".equals(responseCode)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        intent.putExtra("isOpen", false);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
        // Registered after the screen is started; whatever result the manager reports, the SDK
        // exits with ABORT.
        SNFundUnfreezeManager.getInstance().setFundUnfreezeListener(new SNFundUnfreezeManager.FundUnfreezeListener() {
            @Override
            public void onFundFreezeCallBack(KernelConfig.SDKResult result) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
    }

    // Only a cancelled account freeze screen is passed on; every other result ends the SDK flow.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }


    public final void startSetPayPwd() {
        // On SUCCESS the cashier is loaded again through initData. The switch has no default
        // branch, so a result value not listed here does nothing.
        PayPwdSdkHelper.setPayPwd(this, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        initData();
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                    case ABORT:
                    case GOBACK:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                }
            }
        });
    }

    public final void startFundUnfreeze(String responseCode, String responseMsg) {
        boolean showContactService = false;
        boolean needSubmit = false;
        // 1755 and 1756 show the contact-service option without submitting, 1758 submits without
        // it, and 1757 keeps both flags false.
        if ("1755".equals(responseCode) || "1756".equals(responseCode)) {
            showContactService = true;
            needSubmit = false;
        } else if ("1758".equals(responseCode)) {
            showContactService = false;
            needSubmit = true;
        }
        // Unlike the auth and password callbacks, this switch has a default that exits with ERROR.
        SNFundUnfreezeManager.getInstance().startFundUnfreezeLib(this, responseMsg, showContactService, needSubmit, new SNFundUnfreezeManager.FundUnfreezeListener() {
            @Override
            public void onFundFreezeCallBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case GOBACK:
                    case ABORT:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    case SUCCESS:
                        initData();
                        break;
                    default:
                        SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                        break;
                }
            }
        });
    }


    public final void startAuth(String url, String msg, boolean isForbidChange, boolean isNotFace) {
        // The current app id is passed to the auth library. SUCCESS reloads the cashier, and any
        // result not listed leaves the screen as it is.
        SNAuthManager.getInstance().startAuthLib(this, msg, url, StringUtil.getAppId(), isForbidChange, isNotFace, new SNAuthManager.AuthListener() {
            @Override
            public void onAuthCallBack(KernelConfig.SDKResult result) {
                switch (result) {
                    case SUCCESS:
                        initData();
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                    case ABORT:
                    case GOBACK:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                }
            }
        });
    }

    public final void startAuthWithoutChange(String desc, String url) {
        // The order of the arguments changes here: desc becomes the auth message, and the flags
        // allow changes and turn off face verification.
        startAuth(url, desc, false, true);
    }

    public final void showPayEntry(CashierResponseInfoBean bean) {
        openPayEntry(bean);
    }

    public final void openPayEntry(CashierResponseInfoBean bean) {
        // The bean travels as a parcelable under the "cashierBean" key.
        Intent intent = new Intent(CashierPrepareActivity.this, NewPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
        SNPay.getInstance().setFromTransferSdk(true);
        // Finishing after the start removes this prepare screen from the back stack, so returning
        // from the pay entry screen does not land here.
        CashierPrepareActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already on while the base class sets itself
        // up.
        SNPay.getInstance().setFromTransferSdk(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (cashierNetHelper != null) {
            // Cancels the pending requests so that a reply arriving after destruction does not
            // start any flows.
            cashierNetHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }
}
