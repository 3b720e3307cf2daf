/*
 * Login callback handed to MpcRequest.checkLogin: when logged in it sends the QR code request with
 * the city and trip type captured at construction; otherwise it passes checkLogin's message to
 * error with an empty second argument.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context

class GenerateNjMetroQrCodeLoginCallback(
        private val context: Context,
        private val cityNo:String,
        private val tripType:String,
        private val listener: ResponseListener
) : (Boolean, String) -> Unit {
    override fun invoke(isLogin: Boolean, code: String) {
        if (isLogin) {
            MpcRequest.generateNjMetroQrCodeRequest(context, cityNo, tripType, listener)
        } else {
        listener.error("${code}","")
        }
    }
}
