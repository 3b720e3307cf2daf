package com.mivaro.mobile.epa.paymentcode.utils

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.paymentcode.PaymentCodeChannelConstants
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo

/**
 * Small checks shared by the payment-code screens.
 */
object PaymentCodeCommonUtil {

    /** Whether the face-pay prompt may still be offered in this process. */
    private var shouldShowFacePay = true

    /** True when the payment code runs in the finance app's own channel (SNJR). */
    @JvmStatic
    fun isInSnjr(): Boolean = PaymentCodeChannelConstants.SNJR == PaymentCodeGlobalInfo.channel

    /** True when the device has a connected network. */
    @JvmStatic
    fun isNetConnected(): Boolean {
        val cm = EpaKitsApplication.getInstance()
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** Null, empty or only whitespace. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text == null || TextUtils.isEmpty(text.trim())

    @JvmStatic
    fun getShouldShowFacePay(): Boolean = shouldShowFacePay

    @JvmStatic
    fun setShouldShowFacePay(show: Boolean) {
        shouldShowFacePay = show
    }
}
