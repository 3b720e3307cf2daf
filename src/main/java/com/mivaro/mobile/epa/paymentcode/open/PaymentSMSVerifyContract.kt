/*
 * Pairs the callbacks the SMS screen implements with the presenter actions it calls; each Rxf
 * variant mirrors a plain one, and onSendSmsSuccessRxf hands back the validateId that verifySmsRxf
 * later needs.
 */
package com.mivaro.mobile.epa.paymentcode.open

import java.io.UnsupportedEncodingException

import org.json.JSONObject

class PaymentSMSVerifyContract {

    interface IView {
        fun onOpenPaymentCodeSucceed()
        fun onOpenPaymentCodeFailed(msg: String)

        fun onSendSmsSuccess()
        fun onSendSmsSuccessRxf(validateId: String)
        fun onSendSmsFailed(msg: String?)
    }

    interface IPresenter {
        @Throws(UnsupportedEncodingException::class)
        fun verifySmsRxf(jsonObject: JSONObject)

        @Throws(UnsupportedEncodingException::class)
        fun verifySms(jsonObject: JSONObject)
        fun sendSms(sceneId: String)
        fun sendSmsRxf(sceneId: String)
    }
}
