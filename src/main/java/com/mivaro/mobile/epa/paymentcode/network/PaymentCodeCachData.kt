/*
 * Holds one process-wide PaymentMethodModel, null until a caller assigns it.
 */
package com.mivaro.mobile.epa.paymentcode.network

import com.mivaro.mobile.epa.paymentcode.main.PaymentMethodModel

/**
 * 缓存数据存储
 *
 */
object PaymentCodeCachData {

    var paymentMethodModel: PaymentMethodModel? = null
}
