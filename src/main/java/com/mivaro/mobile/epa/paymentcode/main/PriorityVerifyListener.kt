/*
 * Forwards the payment verification result to the given callback. On failure it passes three empty
 * strings in place of the verification id, scene and action.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.verifypayment.IVerifyPayment
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentProxy
import com.mivaro.mobile.epa.verifypayment.VerifyPaymentResult

class PriorityVerifyListener(private val verifiedCallback: (Boolean, String, String, String) -> Unit) : IVerifyPayment {
    override fun callback(result: VerifyPaymentResult, payPwdValidateId: String, scene: String, action: String) {
        // Always clears the outer delegate listener first, unlike ProtocolVerifyListener, which
        // clears it only when isInSnjr() is true.
        VerifyPaymentProxy.setOuterDelegateListener(null)
        if (result == VerifyPaymentResult.SUCCESS) {
            verifiedCallback(true, payPwdValidateId, scene, action)
        } else {
            verifiedCallback(false, "", "", "")
        }
    }
}
