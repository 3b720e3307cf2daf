package com.mivaro.mobile.epa.verifypayment;

/**
 * Told how the payment-password check ended; on SUCCESS with the id of the validation and the
 * scene and action it was made for.
 */
public interface IVerifyPayment {
    void callback(VerifyPaymentResult result, String payPwdValidateId, String scene, String action);
}
