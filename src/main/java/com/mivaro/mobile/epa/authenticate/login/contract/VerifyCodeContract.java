/*
 * Presenter–view pair for SMS-code binding. The presenter sends a code to an alias, then binds
 * with name, ID number, phone and code. The view is told of success or failure for each step and
 * also exposes a Context.
 */
package com.mivaro.mobile.epa.authenticate.login.contract;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.IBasePresenter;
import com.mivaro.mobile.epa.authenticate.login.IBaseView;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;

public interface VerifyCodeContract {
    interface IPresenter extends IBasePresenter {
        void sendCode(String userAlias);

        void bind(String name, String idNo, String phone, String smsCode);
    }

    interface IView extends IBaseView<IPresenter> {
        void onCodeSendSucc(String phone);

        void onCodeSendFailed(String code, String msg);

        void onBindSucc(Merchant merchant);

        void onBindFailed(String code, String msg);

        Context getContext();
    }
}
