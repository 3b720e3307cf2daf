/*
 * Gates entry to the instalment cashier by fetching cashier data and acting on the response code.
 * A success forwards the parsed data to LoanPayEnterActivity, some codes route to account-freeze
 * or password screens, and others end the SDK with a result. initData builds the net helper and
 * listener and starts the request. Responses pass through CashierResponseListener into
 * handleLoanResponse, and Volley errors through errorListener into SDKUtils.exitSDK. Recovery
 * paths such as password setup, the password change guide and restartCashierRender call back into
 * initData or requestLoanData to fetch again.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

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
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.change_guide.PayPwdChangeGuideManager;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import org.json.JSONException;

/**
 * 分期支付收银台准入页
 */
public class LoanPayPrepareActivity extends PaySdkPrepareActivity {

    /**
     * 收银台网络请求Helper
     */
    public SdkNetDataHelperBuilder<CashierLoanResponseInfoBean> netHelper;

    /**
     * 收银台请求回调
     */
    public NetDataListener<CashierBean> responseListener;

    public class CashierResponseListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // A response that arrives after this activity is destroyed is dropped, so a late reply
            // after back press or finish starts no screens and does not exit the SDK.
            if (ActivityUtil.isActivityDestory(LoanPayPrepareActivity.this)) {
                return;
            }
            handleLoanResponse(cashierBean);
        }

    }

    /**
     * 错误回调
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Server, auth-failure and timeout errors store the helper's message and exit with
            // FAILURE. NeedLogonError exits with NEEDLOGON without setting a message. Any other
            // error is treated like the first group.
            if (arg0 instanceof ServerError || arg0 instanceof AuthFailureError || arg0 instanceof TimeoutError) {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(arg0));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            } else if (arg0 instanceof NeedLogonError) {
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorHelper.getMessage(arg0));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    /**
     * 初始化网络请求相关
     */
    @Override
    public void initData() {
        LogUtils.d("LoanPayPrepareActivity", "initData");
        // A new helper and listener are created on every call, so a rerun after a successful
        // password setup replaces them before requesting again.
        netHelper = new SdkLoanNetHelper<>();
        responseListener = new CashierResponseListener();
        requestLoanData();
    }

    /**
     * 设置密码弹窗点击“立即设置”回调
     */
    public final void startSetPayPwd() {
        PayPwdSdkHelper.setPayPwd(this, new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                // SUCCESS restarts the flow through initData. GOBACK and ABORT both exit with
                // ABORT, while NEEDLOGON and FAILURE exit with the matching SDK result. Any other
                // value does nothing and leaves this page open.
                switch (sdkResult) {
                    case SUCCESS:
                        initData();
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
     * 请求分期收银台数据
     */
    public final void requestLoanData() {
        // The request is sent at once only when refreshPaySwitch returns true; the onCustomAgree
        // callback passed in sends the same request. Both paths use request type 0, the same
        // listeners, and parse into CashierLoanResponseInfoBean, which handleLoanResponse later
        // casts to.
        if (refreshPaySwitch(new OnCustomPermissionListener() {
            @Override
            public void onCustomAgree() {
                netHelper.sendNetRequestWithErrorListener(extras, 0, responseListener, errorListener, CashierLoanResponseInfoBean.class);
            }
        })) {
            netHelper.sendNetRequestWithErrorListener(extras, 0, responseListener, errorListener, CashierLoanResponseInfoBean.class);
        }
    }

    /**
     * 重启收银台渲染
     */
    @Override
    public void restartCashierRender() {
        // Goes through the same refreshPaySwitch check as the first load rather than sending
        // directly.
        requestLoanData();
    }

    /**
     * 接受入参权限获取回调
     */
    @Override
    public void onReqPermissionPassed(boolean isGranted) {
        // When granted, the request is sent without another check. When refused, requestLoanData
        // runs again and goes back through refreshPaySwitch.
        if (isGranted) {
            netHelper.sendNetRequestWithErrorListener(extras, 0, responseListener, errorListener, CashierLoanResponseInfoBean.class);
        } else {
            requestLoanData();
        }
    }

    /**
     * 分期收银台数据请求结果回调
     */
    public final void handleLoanResponse(CashierBean cashierBean) {
        // A null response is treated as a system error: a generic busy message is stored and the
        // SDK exits with ERROR.
        if (null == cashierBean) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        if ("0000".equals(cashierBean.getResponseCode())) {
            // The cast relies on the request having been parsed with CashierLoanResponseInfoBean.
            CashierLoanResponseInfoBean loanCashierBean = (CashierLoanResponseInfoBean) cashierBean.getResponseData();
            // checkUserAuthorize returning true means it has taken over the flow, so nothing
            // further happens here. handleChangePwdGuide below follows the same rule.
            if(checkUserAuthorize(loanCashierBean.getSecurity())){
                return;
            }
            if (handleChangePwdGuide(loanCashierBean)) {
                return;
            }
            // Stored globally before the next page starts, so the enter page can read whether
            // reset-password is shown.
            GlobalUtil.setShowResetPayPwd(loanCashierBean.isShowResetPayPwd());
            Intent intent = new Intent(LoanPayPrepareActivity.this, LoanPayEnterActivity.class);
            Bundle bundle = new Bundle();
            // The data travels under the key "cashierBean". finish removes this page, so going
            // back from the enter page does not return here.
            bundle.putParcelable("cashierBean", loanCashierBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if ("1751".equals(cashierBean.getResponseCode()) ||
                "1752".equals(cashierBean.getResponseCode()) ||
                "1753".equals(cashierBean.getResponseCode())) {
            // Codes 1751, 1752 and 1753 all go to the freeze page; toAccountFreeze decides whether
            // a phone change is offered.
            toAccountFreeze(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
        } else if ("1765".equals(cashierBean.getResponseCode())) {
            String tipMsg = cashierBean.getResponseMsg();
            String freezeUrl = null;
            // For 1765 the guide URL is read from the raw JSON. If the key is missing or
            // unreadable, the JSONException is ignored and freezeUrl stays null, but
            // toNewAccountFreeze is still called with the message.
            try {
                if(!TextUtils.isEmpty(cashierBean.getJsonObject().getString("nineElementGuideUrl"))){
                    freezeUrl = cashierBean.getJsonObject().getString("nineElementGuideUrl");
                }
            } catch (JSONException ignored) {
            }
            toNewAccountFreeze(freezeUrl, tipMsg, true);
        } else if ("1631".equals(cashierBean.getResponseCode())) {
            // Code 1631 shows the no-password dialog with the server's message.
            showNoPwdDialog(cashierBean.getResponseMsg());
        } else {
            // Any other code stores the server message and exits with ERROR.
            SNPay.getInstance().setPayErrorMsg(cashierBean.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    /**
     * 支付密码修改引导
     *
     * @param cashierBean 收银台数据
     * @return true：需要密码同步，false：不需要密码同步
     */
    public boolean handleChangePwdGuide(CashierLoanResponseInfoBean cashierBean) {
        // The guide runs only when changePwdInfo exists and ifChangePwd equals "0". Any other
        // value, including null or empty, returns false and lets handleLoanResponse continue to
        // the enter page.
        if (cashierBean != null && cashierBean.getChangePwdInfo() != null
                && !TextUtils.isEmpty(cashierBean.getChangePwdInfo().getIfChangePwd())
                && "0".equals(cashierBean.getChangePwdInfo().getIfChangePwd())) {
            Bundle bundle = new Bundle();
            bundle.putString("operationTokenNo", cashierBean.getOperationTokenNo());
            // The cashier's operation token is handed to the guide in its own bundle.
            PayPwdChangeGuideManager.getInstance().routeToPwdChangeGuide(this, bundle, new PayPwdChangeGuideManager.PayPwdChangeGuideListener() {
                @Override
                public void onOnPwdChangeCallBack(KernelConfig.SDKResult resultCode) {
                    // SUCCESS and FAILURE both log a statistic and fetch the cashier data again.
                    // ABORT and GOBACK exit with ABORT, and any other result does nothing.
                    if (KernelConfig.SDKResult.SUCCESS.equals(resultCode)) {
                        SnStatisticUtils.start("重起渲染收银台");
                        requestLoanData();
                    } else if (KernelConfig.SDKResult.FAILURE.equals(resultCode)) {
                        SnStatisticUtils.start("重起渲染收银台");
                        requestLoanData();
                    } else if (KernelConfig.SDKResult.ABORT.equals(resultCode)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    } else if (KernelConfig.SDKResult.GOBACK.equals(resultCode)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                }
            });
            // True only means the guide was started; the outcome comes later through the listener
            // above.
            return true;
        }
        return false;
    }

    /**
     * 账户冻结、未签约
     */
    public final void toAccountFreeze(String code, String msg) {
        Intent intent = new Intent(LoanPayPrepareActivity.this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", msg);
        // 1751 and 1753 offer a phone change. 1752, the only other code handleLoanResponse passes
        // here, does not.
        if ("1751".equals(code) || "1753".equals(code)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }

        // Request code 1 is what onActivityResult checks for a cancelled return from the freeze
        // page.
        startActivityForResult(intent, 1);
    }

    /**
     * 提示尚未设置支付密码弹窗
     *
     * @param msg 弹窗内容
     */
    public final void showNoPwdDialog(String msg) {
        Bundle args = new Bundle();
        // The dialog cannot be dismissed without a choice, so the user must either cancel or set a
        // password.
        args.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(args, R.string.paysdk_nopwd_tip);
        CustomDialog.setContent(args, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Cancelling the dialog ends the SDK with ABORT.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result of password setup returns through the callback in startSetPayPwd.
                startSetPayPwd();
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), args);
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled before exiting so a late response cannot act. The null
        // check covers a back press before initData has run.
        if (null != netHelper) {
            netHelper.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled return from request 1 is only passed to the superclass. Result code 2 from
        // any request first exits with ABORT; for example, the freeze page returning 2 ends the
        // SDK.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 2) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels in-flight requests so no callback targets this activity after it is gone.
        if (null != netHelper) {
            netHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
