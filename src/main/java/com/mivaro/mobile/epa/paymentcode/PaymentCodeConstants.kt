/*
 * String keys, one for each feature switch or for log collection, as the trailing notes describe;
 * each value is a lookup key, not an on/off state.
 */
package com.mivaro.mobile.epa.paymentcode

object PaymentCodeConstants {
    const val SET_PAY_PWD_DIALOG = "setPayPwdSwitch"//点击支付码弹出设置支付密码弹窗开关
    const val SCAN_CODE = "scanPaySwitch"//是否开启超市扫码付
    const val PAYMENT_CODE_LOG = "paycodeLog"//支付码各环节日志收集
    const val METRO_CODE = "metroSwtich" //是否开启METRO会员码
    const val STAFF_CODE = "ygSwitch" //是否开启员工码
    const val UNION_CODE = "UnionPay"//银联云闪付
    const val SNCARD_CODE = "sncardSwitch"//联通会员码
}
