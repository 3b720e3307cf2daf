/*
 * Connects the exchange-random-number library to plain Kotlin callbacks. updateUser starts an
 * exchange and reports the outcome through ExchangeCallbackWrapper, and isUserInfoFull reads only
 * the user that the library currently holds.
 */
package com.mivaro.epa_plugin.webview.utils

import android.content.Context

import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface

object AccountUtils {

    class ExchangeCallbackWrapper(private val onLoginCompleted: (success: Boolean, message: String) -> Unit)
        : ExchangeRmdNumUtil.ExchangeRmdNumListener {
        override fun callBack(result: ExchangeRmdNumUtil.ExchangeRmdNumResult, num: ExchangeRmdNumInterface?, msg: String?) {
            // Success is true only for the SUCCESS result. The message is the result's toString,
            // and the num and msg arguments are dropped.
            onLoginCompleted(result == ExchangeRmdNumUtil.ExchangeRmdNumResult.SUCCESS, result.toString())
        }
    }

    fun updateUser(context: Context, callBack: (success: Boolean, message: String) -> Unit) {
        ExchangeRmdNumUtil.exchangeRmdNum("120000", ExchangeRmdNumUtil.SourceType.SN_ANDROID, EfwInfo.version, "", context, null, ExchangeCallbackWrapper(callBack))
    }

    /**
     * 检查用户信息是否完整。
     * 如果未获取到当前用户，则返回 false。
     */
    fun isUserInfoFull(): Boolean {
        val suningUser = ExchangeRmdNumUtil.getUser()
        return if (suningUser != null) {
            suningUser.isUserInfoFull
        } else {
            false
        }
    }
}
