/*
 * Drives a risk check: it sends an SMS code against an SMS login ticket, then verifies either that
 * code or an ID-card number. Both checks go to the same verifyBindByPassport endpoint. sendSMSCode
 * writes the new ticket to AuthLoginManager.Cache.ticketRisk. verify takes its ticket as an
 * argument. verifyPaper reads Cache.ticketRiskIdCardLogin, so that value must be set before
 * verifyPaper is called. Each outcome reaches the view either as the merchant from the response or
 * as the error code and message.
 */
package com.mivaro.mobile.epa.authenticate.login.presenter;

import com.mivaro.mobile.epa.authenticate.login.contract.RiskVerifyContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeModel;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyRiskModel;
import com.mivaro.mobile.epa.authenticate.login.request.AuthLoginRequest;
import com.mivaro.mobile.epa.authenticate.login.request.DefaultResponseListener;
import com.mivaro.mobile.epa.authenticate.login.request.RequestParams;

public class RiskVerifyPresenter implements RiskVerifyContract.IPresenter {

    public RiskVerifyContract.IView riskVerifyView;

    public RiskVerifyPresenter(RiskVerifyContract.IView riskVerifyView) {
        this.riskVerifyView = riskVerifyView;
    }

    @Override
    public void onPresenterDestroy() {

    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendSMSCode(String ticket) {
        RequestParams requestParams = new RequestParams();
        // The ticket comes from the caller, not from the cache.
        requestParams.put("smsLoginTicket", ticket);

        AuthLoginRequest.sendSMSCodeForRisk(requestParams, new DefaultResponseListener<VerifyCodeModel>(VerifyCodeModel.class) {
            @Override
            public void onSuccess(VerifyCodeModel model) {
                super.onSuccess(model);
                // The returned ticket is cached, but verify still uses whatever ticket its caller
                // passes.
                AuthLoginManager.Cache.ticketRisk = model.ticket;
                riskVerifyView.onSMSSendSucc();
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                riskVerifyView.onSMSSendFailed(code, msg);
            }
        });
    }

    /**
     * 短信验证
     */
    @Override
    public void verify(String ticket, String phone) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("smsLoginTicket", ticket);
        // The argument named phone is sent under the key scmCode, next to the SMS ticket.
        requestParams.put("scmCode", phone);
        // verify and verifyPaper post the same four keys; each fills one pair and leaves the other
        // pair empty.
        requestParams.put("idCardLoginTicket", "");
        requestParams.put("idCardNo", "");

        AuthLoginRequest.verifyBindByPassport(requestParams, new DefaultResponseListener<VerifyRiskModel>(VerifyRiskModel.class) {
            @Override
            public void onSuccess(VerifyRiskModel model) {
                super.onSuccess(model);
                // Only the merchant field of the response reaches the view.
                riskVerifyView.onVerifySucc(model.merchant);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                riskVerifyView.onVerifyFailed(code, msg);
            }
        });
    }

    /**
     * 身份证验证
     */
    @Override
    public void verifyPaper(String idNo) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("smsLoginTicket", "");
        requestParams.put("scmCode", "");
        // The ID-card ticket is read from shared cache at call time rather than passed in.
        requestParams.put("idCardLoginTicket", AuthLoginManager.Cache.ticketRiskIdCardLogin);
        requestParams.put("idCardNo", idNo);

        AuthLoginRequest.verifyBindByPassport(requestParams, new DefaultResponseListener<VerifyRiskModel>(VerifyRiskModel.class) {
            @Override
            public void onSuccess(VerifyRiskModel model) {
                super.onSuccess(model);
                // Success handling is the same as in verify, so the view cannot tell which path
                // succeeded from this callback alone.
                riskVerifyView.onVerifySucc(model.merchant);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                riskVerifyView.onVerifyFailed(code, msg);
            }
        });
    }

}
