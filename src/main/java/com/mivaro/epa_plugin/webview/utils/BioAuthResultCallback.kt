/*
 * Turns a fingerprint-payment verification result into a JSON string and hands it to
 * resultCallback. callBack maps the result to a status and error code, Base64-encodes the message
 * and adds the IFAA version from FpProxyUtils before serializing.
 */
package com.mivaro.epa_plugin.webview.utils

import android.util.Base64
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import org.json.JSONObject

class BioAuthResultCallback(val resultCallback: (resulJsonStr: String) -> Unit) : FpProxyUtils.VerifyFpPayListener {

    override fun callBack(verifyFpPayResult: FpProxyUtils.VerifyFpPayResult?, message: String?, extra: String?) {

        // Status stays "1" for a null result and for any result other than SUCCESS and CANCEL;
        // RESULT_NO_MATCH keeps "1" but also sets errorCode.
        var status = "1"
        // only a successful verification passes the message on
        var errorMessage = ""

        var errorCode = ""
        verifyFpPayResult?.apply {
            when (this) {
                FpProxyUtils.VerifyFpPayResult.SUCCESS -> {
                    errorMessage = message!!
                    status = "0"
                }

                FpProxyUtils.VerifyFpPayResult.CANCEL -> {
                    errorMessage = ""
                    status = "2"
                }

                FpProxyUtils.VerifyFpPayResult.RESULT_NO_MATCH -> {
                    errorMessage = ""
                    errorCode = "snfbioAuthNotMatch"
                }

                else -> {
                }
            }
        }


        val map = hashMapOf<String, String>().apply {

            put("status", status)
            put("errorCode", errorCode)
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON value.
            put("message", Base64.encodeToString(errorMessage.toByteArray(), Base64.NO_WRAP))
            put("ifaaVersion", FpProxyUtils.getInstance().getIfaaVersion())
        }

        val result = JSONObject(map as Map<*, *>).toString()

        resultCallback(result)

    }
}
