/*
 * Presenter–view pair for risk verification. The presenter sends an SMS code, checks a certificate
 * number, and verifies phone plus code. The view gets separate success and failure callbacks, with
 * the verified Merchant on success.
 */
package com.mivaro.mobile.epa.authenticate.login.contract;

import com.mivaro.mobile.epa.authenticate.login.IBasePresenter;
import com.mivaro.mobile.epa.authenticate.login.IBaseView;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;

public interface RiskVerifyContract {
    interface IPresenter extends IBasePresenter {
        void sendSMSCode(String userAlias);

        void verifyPaper(String certNo);

        void verify(String phone, String smsCode);
    }

    interface IView extends IBaseView<IPresenter> {
        void onSMSSendFailed(String code, String msg);

        void onSMSSendSucc();

        void onVerifyFailed(String code, String msg);

        void onVerifySucc(Merchant merchant);
    }
}
