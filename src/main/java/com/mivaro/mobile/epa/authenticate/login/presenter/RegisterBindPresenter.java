/*
 * Requests an SMS code for a phone number, then registers and binds the account with that code and
 * a password, reporting each result to the view. getVerifyCode stores the ticket from the SMS
 * response in AuthLoginManager.Cache.ticketRegister, which is shared static state. registerAndBind
 * has AuthLoginManager.getRegisterParam build its whole request. Both calls are asynchronous, and
 * their results come back through DefaultResponseListener callbacks that forward a success flag,
 * the code, the message and the model.
 */
package com.mivaro.mobile.epa.authenticate.login.presenter;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.contract.RegisterBindContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.RegisterBindModel;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeModel;
import com.mivaro.mobile.epa.authenticate.login.request.AuthLoginRequest;
import com.mivaro.mobile.epa.authenticate.login.request.DefaultResponseListener;
import com.mivaro.mobile.epa.authenticate.login.request.RequestParams;

public class RegisterBindPresenter implements RegisterBindContract.IPresenter {

    public RegisterBindContract.IView registerBindView;

    public RegisterBindPresenter(RegisterBindContract.IView registerBindView) {
        this.registerBindView = registerBindView;
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void getVerifyCode(String phone) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sysName", "");
        requestParams.put("serialNo", "");
        requestParams.put("userAlias", phone);
        // Scene type "1" marks this SMS request; VerifyCodePresenter sends "2" for its bind flow.
        requestParams.put("sceneType", "1");

        AuthLoginRequest.sendSMSCode(requestParams, new DefaultResponseListener<VerifyCodeModel>(VerifyCodeModel.class) {

            @Override
            public void onSuccess(VerifyCodeModel model) {
                super.onSuccess(model);
                // The ticket is cached before the view is notified, so the view's handler can go
                // straight on to registration.
                AuthLoginManager.Cache.ticketRegister = model.ticket;
                registerBindView.onGetVerifyCode(true, model.getResponseCode(), model.getResponseMsg(), model);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                // On failure the view still receives the listener's current model from getModel(),
                // together with the error code and message.
                registerBindView.onGetVerifyCode(false, code, msg, getModel());
            }
        });
    }

    @Override
    public void registerAndBind(Context context, String smsCode, String pwd) {

        // All request parameters come from the manager, with the second argument fixed at false.
        RequestParams requestParams = AuthLoginManager.getRegisterParam(context, false, smsCode, pwd);

        AuthLoginRequest.registBindAutoLogin(requestParams, new DefaultResponseListener<RegisterBindModel>(RegisterBindModel.class) {

            @Override
            public void onSuccess(RegisterBindModel model) {
                super.onSuccess(model);

                // Success passes the server's own response code and message through unchanged.
                registerBindView.onRegisterAndBind(true, model.getResponseCode(), model.getResponseMsg(), model);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                registerBindView.onRegisterAndBind(false, code, msg, getModel());
            }
        });
    }

}
