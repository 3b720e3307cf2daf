/*
 * Drives SMS or voice code login and a risk-control check, each as a Bundle request through the
 * instance's NewSdkLoginNetHelper under its own numeric code. Every method turns the isVoiceTab
 * flag into smsValidateType "1" for true and "2" for false. Responses with code "0000" go to the
 * matching success callback with the parsed bean, and others go to the matching error callback
 * with the server's code and message. Only the risk-control request checks for a transport error
 * first. The code login, like password login, stores the first account's user name in
 * SDKUtils.loginAccount on success.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginRiskControlBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;

/**
 * 类说明：SdkLoginSmsPresenter
 *
 */
public class SdkLoginSmsPresenter {
    public SdkNetDataHelperBuilder netHelper = new NewSdkLoginNetHelper();

    /**
     * 短信验证码及登录响应接口
     */
    public interface SdkLoginSmsPresenterCallback {
        void onGetSmsError(String errorType, String errorMsg);

        /**
         * The second argument is the type read back from the response bean, not the value this
         * presenter put into the request.
         */
        void onGetSmsSuccess(SdkLoginSmsBean sdkLoginSmsBean, String smsValidateType);

        void onLoginError(String errorType, String errorMsg);

        void onLoginSuccess(CashierResponseInfoBean cashierResponseInfoBean);
    }

    public void sendGetPhoneCodeReq(String eppAccountId, boolean isVoiceTab, final SdkLoginSmsPresenterCallback callback) {
        Bundle bundle = new Bundle();
        // The account identifier goes under the key userAlias here, but under eppAccountName in
        // the risk-control request.
        bundle.putString("userAlias", eppAccountId);
        if (isVoiceTab) {
            bundle.putString("smsValidateType", "1");
        } else {
            bundle.putString("smsValidateType", "2");
        }
        netHelper.sendNetRequest(bundle, 1020, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    SdkLoginSmsBean loginSmsBean = (SdkLoginSmsBean) cashierBean.getResponseData();
                    callback.onGetSmsSuccess(loginSmsBean, loginSmsBean.getSmsValidateType());
                } else {
                    callback.onGetSmsError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, SdkLoginSmsBean.class);
    }

    /**
     * Sends memberID and the entered code under code 1021, mapping isVoiceTab to smsValidateType
     * the same way sendGetPhoneCodeReq does.
     */
    public void sendPhoneCodeLoginReq(final String memberId, final String code, boolean isVoiceTab, final SdkLoginSmsPresenterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("memberID", memberId);
        bundle.putString("code", code);
        if (isVoiceTab) {
            bundle.putString("smsValidateType", "1");
        } else {
            bundle.putString("smsValidateType", "2");
        }
        netHelper.sendNetRequest(bundle, 1021, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    CashierResponseInfoBean accountInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    // Same bookkeeping as password login: the first account's user name is saved
                    // only when the bean and that entry are non-null, and onLoginSuccess fires
                    // regardless.
                    if (accountInfoBean != null && accountInfoBean.getEppAccountUserInfoList().get(0) != null) {
                        SDKUtils.loginAccount = ((AccountInfoBean) accountInfoBean.getEppAccountUserInfoList().get(0))
                                .getUserName();
                    }
                    callback.onLoginSuccess(accountInfoBean);
                } else {
                    callback.onLoginError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }

    /**
     * 风控检查响应接口
     */
    public interface SdkLoginRiskControlPresenterCallback {
        /**
         * Receives the VolleyError carried on the response; when it is called, neither of the
         * other two callbacks runs for that response.
         */
        void onNetError(VolleyError error);

        void onRiskControlError(String errorType, String errorMsg);

        void onRiskControlSuccess(SdkLoginRiskControlBean sdkLoginRiskControlBean);
    }

    /**
     * Sends the account name and channel under code 1028; the response is parsed as
     * SdkLoginRiskControlBean.
     */
    public void sendPwdRiskControlReq(String eppAccountId, boolean isVoiceTab, final SdkLoginRiskControlPresenterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("eppAccountName", eppAccountId);//账户名
        if (isVoiceTab) {
            bundle.putString("smsValidateType", "1");
        } else {
            bundle.putString("smsValidateType", "2");
        }
        netHelper.sendNetRequest(bundle, 1028, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                // Checked before the response code, so a response carrying an error never reaches
                // the success or error branch below.
                if (cashierBean.getError() != null) {
                    callback.onNetError(cashierBean.getError());
                    return;
                }
                if ("0000".equals(cashierBean.getResponseCode())) {
                    SdkLoginRiskControlBean loginSmsBean = (SdkLoginRiskControlBean) cashierBean.getResponseData();
                    callback.onRiskControlSuccess(loginSmsBean);
                } else {
                    callback.onRiskControlError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, SdkLoginRiskControlBean.class);
    }
}
