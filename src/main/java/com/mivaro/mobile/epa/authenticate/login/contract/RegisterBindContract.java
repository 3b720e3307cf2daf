/*
 * Presenter–view pair for registering and binding. The presenter requests a verification code for
 * an alias, then submits the code with a check ID. Each result comes back through the matching
 * view callback as a success flag, error code and message, and a model.
 */
package com.mivaro.mobile.epa.authenticate.login.contract;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.IBasePresenter;
import com.mivaro.mobile.epa.authenticate.login.IBaseView;
import com.mivaro.mobile.epa.authenticate.login.model.RegisterBindModel;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeModel;

public interface RegisterBindContract {
    interface IPresenter extends IBasePresenter {
        void getVerifyCode(String userAlias);

        void registerAndBind(Context context, String smsCode, String checkId);
    }

    interface IView extends IBaseView<IPresenter> {
        void onGetVerifyCode(boolean isSuccess, String errorCode, String errorMsg, VerifyCodeModel sendSmsCodeModel);

        void onRegisterAndBind(boolean isSuccess, String errorCode, String errorMsg, RegisterBindModel registerBindModel);
    }
}
