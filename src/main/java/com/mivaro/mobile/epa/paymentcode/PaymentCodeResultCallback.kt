/*
 * Handles the payment-code response. Auth ID, expiration time and factorSec are saved through
 * PaymentCodeSPUtil only when the request succeeded and a model is present. Any other outcome is
 * only logged, so previously stored code data is left as it was.
 */
package com.mivaro.mobile.epa.paymentcode

import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeModel
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil

/**
 * 付款码请求结果
 */
internal object PaymentCodeResultCallback : Function2<Boolean, PaymentCodeModel?, Unit> {

    override fun invoke(resultSuccess: Boolean, paymentCodeModel: PaymentCodeModel?) {
        if (resultSuccess && paymentCodeModel != null) {
            LogUtils.d("PaymentCodeProxy", "get payment code success")
            PaymentCodeSPUtil.savePayCodeData(
                paymentCodeModel.authId,
                paymentCodeModel.expirationTime, paymentCodeModel.factorSec
            )

        } else {
            LogUtils.d("PaymentCodeProxy", "get payment code fail")
        }
    }
}
