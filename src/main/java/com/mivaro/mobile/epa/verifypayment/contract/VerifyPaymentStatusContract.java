package com.mivaro.mobile.epa.verifypayment.contract;

import com.mivaro.mobile.epa.verifypayment.model.VpVerifyBean;

/**
 * The payment-password check: the presenter sends the password, the screen gets the server's
 * answer or the error code and message.
 */
public interface VerifyPaymentStatusContract {

    interface IView {
        void onVerifyRequestSuccess(VpVerifyBean bean);

        void onVerifyRequestFailure(String errorCode, String errorMsg);
    }

    interface IPresenter {
        void verifyPayment(String passWord, String scene, String action);

        void stop();
    }
}
