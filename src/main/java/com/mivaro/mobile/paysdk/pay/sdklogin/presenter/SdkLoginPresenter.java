/*
 * Builds login-related requests as Bundles of string fields and sends them through a per-instance
 * NewSdkLoginNetHelper, each under its own numeric code, with responses parsed as
 * CashierResponseInfoBean. All three methods report into the same SdkLoginPresenterCallback. A
 * response code of "0000" leads to onLoginSuccess with the parsed data, and any other code leads
 * to onLoginError with the server's code and message. Only the password login has a side effect:
 * on success it stores the first account's user name in the static SDKUtils.loginAccount.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;

/**
 * 类说明：SdkLoginPresenter
 *
 */
public class SdkLoginPresenter {
    public SdkNetDataHelperBuilder netHelper = new NewSdkLoginNetHelper();

    /**
     * 点击登录响应接口
     */
    public interface SdkLoginPresenterCallback {
        void onLoginError(String errorType, String errorMsg);

        /**
         * Invoked on success by all three request methods; a caller sharing one callback instance
         * across them gets no indication of which request produced the data.
         */
        void onLoginSuccess(CashierResponseInfoBean cashierResponseInfoBean);
    }

    /**
     * loginPwdLogin
     */
    public void sendPwdLoginReq(final String memberId, final String loginPwd, final SdkLoginPresenterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("memberID", memberId);
        bundle.putString("loginPWD", loginPwd);
        netHelper.sendNetRequest(bundle, 1019, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    // The cast relies on CashierResponseInfoBean.class being the parse target
                    // passed as the last argument of sendNetRequest below.
                    CashierResponseInfoBean accountInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    // The user name is recorded only when the parsed bean and its first list entry
                    // are non-null; onLoginSuccess is called with the bean either way.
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
     * Sends sceneId, valiNo and captchaCode under code 1048; the success data is handed over
     * unchanged, with no account bookkeeping.
     */
    public void getSlidingTicket(final String sceneId, final String valiNo, String captchaCode, final SdkLoginPresenterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putString("valiNo", valiNo);
        bundle.putString("captchaCode", captchaCode);
        netHelper.sendNetRequest(bundle, 1048, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    CashierResponseInfoBean accountInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    callback.onLoginSuccess(accountInfoBean);
                } else {
                    callback.onLoginError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }

    /**
     * Same pattern as getSlidingTicket but under code 1049 with payOrderId, token, valiNo and
     * sceneId; success also leaves SDKUtils.loginAccount untouched.
     */
    public void checkSlidingTicket(final String payOrderId, String token, String valiNo, String sceneId, final SdkLoginPresenterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", payOrderId);
        bundle.putString("token", token);
        bundle.putString("valiNo", valiNo);
        bundle.putString("sceneId", sceneId);
        netHelper.sendNetRequest(bundle, 1049, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    CashierResponseInfoBean accountInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    callback.onLoginSuccess(accountInfoBean);
                } else {
                    callback.onLoginError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}
