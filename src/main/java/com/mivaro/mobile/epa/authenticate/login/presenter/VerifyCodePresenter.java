/*
 * Sends an SMS code for binding, then submits a bind request. That request combines the code with
 * signing data, merchant identifiers and device data cached in AuthLoginManager.Cache. sendCode
 * stores the returned ticket in Cache.ticketBind, and bind reads it from there, so sendCode must
 * succeed before bind is called. onPresenterDestroy clears the view, and each callback checks for
 * that first, so responses that arrive after destroy are dropped. When a bind fails,
 * RiskUtils.processRisk gets the first chance to handle the error, and the view sees onBindFailed
 * only if processRisk does not.
 */
package com.mivaro.mobile.epa.authenticate.login.presenter;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.contract.VerifyCodeContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeBindLoginModel;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeModel;
import com.mivaro.mobile.epa.authenticate.login.request.AuthLoginRequest;
import com.mivaro.mobile.epa.authenticate.login.request.DefaultResponseListener;
import com.mivaro.mobile.epa.authenticate.login.request.RequestParams;
import com.mivaro.mobile.epa.authenticate.login.utils.RiskUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

public class VerifyCodePresenter implements VerifyCodeContract.IPresenter {

    public VerifyCodeContract.IView verifyCodeView;

    public VerifyCodePresenter(VerifyCodeContract.IView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onPresenterDestroy() {
        // Clearing the reference makes every pending callback return early instead of touching a
        // finished view.
        verifyCodeView = null;
    }

    @Override
    public void sendCode(String phone) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sysName", "");
        requestParams.put("serialNo", "");
        requestParams.put("userAlias", phone);
        // Scene type "2" matches the sceneType that bind sends with the resulting ticket.
        requestParams.put("sceneType", "2");

        AuthLoginRequest.sendSMSCode(requestParams, new DefaultResponseListener<VerifyCodeModel>(VerifyCodeModel.class) {
            @Override
            public void onSuccess(VerifyCodeModel model) {
                super.onSuccess(model);
                // The ticket is stored before the null check, so it is kept even if the view was
                // destroyed meanwhile.
                AuthLoginManager.Cache.ticketBind = model.ticket;
                if (verifyCodeView == null)
                    return;
                verifyCodeView.onCodeSendSucc(model.getResponseMsg());
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                if (verifyCodeView == null)
                    return;
                verifyCodeView.onCodeSendFailed(code, msg);
            }
        });
    }

    @Override
    public void bind(String phone, String certNo, String smsCode, String certType) {
        // Only null falls back to the cached user alias; an empty string is sent as given.
        if (phone == null)
            phone = AuthLoginManager.Cache.userAlias;

        RequestParams requestParams = new RequestParams();
        // The signing fields are copied verbatim from the cache and never computed here, so
        // earlier code must have filled them.
        requestParams.put("version", AuthLoginManager.Cache.version);
        requestParams.put("appId", AuthLoginManager.Cache.appId);
        requestParams.put("signType", AuthLoginManager.Cache.signType);
        requestParams.put("signkeyIndex", AuthLoginManager.Cache.signkeyIndex);
        requestParams.put("timestamp", AuthLoginManager.Cache.timestamp);
        requestParams.put("sign", AuthLoginManager.Cache.sign);

        requestParams.put("merchantNo", AuthLoginManager.Cache.merchantNo);
        requestParams.put("merchantUserNo", AuthLoginManager.Cache.merchantUserNo);
        requestParams.put("alias", phone);
        requestParams.put("userAlias", AuthLoginManager.Cache.userAlias);
        requestParams.put("smsCode", smsCode);
        // This ticket comes from the last successful sendCode.
        requestParams.put("ticket", AuthLoginManager.Cache.ticketBind);
        requestParams.put("sceneType", "2");
        requestParams.put("lastFourCertNo", certNo);
        // certType is sent only when a certificate number is present. For example, certNo "1234"
        // sends the certType argument, while null or "" sends certType as "".
        if (TextUtils.isEmpty(certNo))
            requestParams.put("certType", "");
        else
            requestParams.put("certType", certType);
        // This needs a live view for its context, so bind must be called before
        // onPresenterDestroy.
        requestParams.put("clientMAC", DeviceInfoUtil.getMacAddress(verifyCodeView.getContext()));
        requestParams.put("channelSource", AuthLoginManager.channelSource);
        requestParams.put("deviceId", AuthLoginManager.Cache.deviceId);
        requestParams.put("deviceFingerCookie", "");

        AuthLoginRequest.verifyBindAutoLogin(requestParams, new DefaultResponseListener<VerifyCodeBindLoginModel>(VerifyCodeBindLoginModel.class) {
            @Override
            public void onSuccess(VerifyCodeBindLoginModel model) {
                super.onSuccess(model);
                if (verifyCodeView == null)
                    return;
                verifyCodeView.onBindSucc(model.merchant);

            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);

                if (verifyCodeView == null)
                    return;
                // With no model the risk check is skipped and the error goes straight to
                // onBindFailed.
                VerifyCodeBindLoginModel model = getModel();
                if (model != null) {
                    // The risk handler receives the response's SMS ticket, masked phone and
                    // ID-card ticket. If it returns true, it has taken over the flow and the view
                    // gets no failure callback.
                    boolean risk = RiskUtils.processRisk(verifyCodeView.getContext(), code, msg, model.smsLoginTicket, model.maskBindPhone, null, model.idCardLoginTicket);
                    if (risk)
                        return;
                }

                // Reached when there is no model or when processRisk returned false.
                verifyCodeView.onBindFailed(code, msg);
            }
        });
    }

}
