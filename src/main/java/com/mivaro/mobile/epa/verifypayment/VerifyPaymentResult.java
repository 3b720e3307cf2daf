package com.mivaro.mobile.epa.verifypayment;

/** Outcome of a payment-password check. */
public enum VerifyPaymentResult {
    SUCCESS, FAIL, CANCEL
}
