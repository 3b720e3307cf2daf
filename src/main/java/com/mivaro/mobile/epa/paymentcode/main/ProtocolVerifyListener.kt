/*
 * Forwards the payment verification result to the given callback. It passes the id, scene and
 * action on success and three empty strings on failure.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.verifypayment.IVerifyPayment
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentProxy
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult

class ProtocolVerifyListener(private val verifiedCallback: (Boolean, String, String, String) -> Unit) : IVerifyPayment {
    override fun callback(result: VerifyPaymentResult, payPwdValidateId: String, scene: String, action: String) {
        // Clears the outer delegate listener only when isInSnjr() is true; otherwise it stays
        // registered after this callback.
        if (PaymentCodeCommonUtil.isInSnjr()) {
            VerifyPaymentProxy.setOuterDelegateListener(null)
        }
        if (result == VerifyPaymentResult.SUCCESS) {
            verifiedCallback(true, payPwdValidateId, scene, action)
        } else {
            verifiedCallback(false, "", "", "")
        }
    }
}
