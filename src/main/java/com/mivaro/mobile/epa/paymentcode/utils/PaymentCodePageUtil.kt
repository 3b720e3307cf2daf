/*
 * Opens the bill detail or payment settings page for an activity. Bill detail goes through the
 * account module when PaymentCodeCommonUtil.isInSnjr() is true, and otherwise through the global
 * listener.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.app.Activity
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo

object PaymentCodePageUtil {
    /**
     * 跳转账单详情
     *
     * @param activity Activity
     * @param orderId String
     */
    fun gotoBillDetail(activity: Activity, orderId: String) {
        if (PaymentCodeCommonUtil.isInSnjr()) {
            EPAModule.getIntance(activity).getAccount_interface().gotoBillDetail(activity, "", orderId)
        } else {
            // If no listener is set, this safe call does nothing, and no page opens.
            PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(activity, "", orderId)
        }
    }

    /**
     * 跳转支付设置
     *
     * @param activity Activity
     */
    fun gotoPaySetting(activity: Activity) {
        EPAModule.getIntance(activity).getAccount_interface().gotoPayManage(activity)
    }

}
