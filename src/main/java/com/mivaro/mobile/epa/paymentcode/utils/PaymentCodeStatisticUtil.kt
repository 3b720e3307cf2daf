/*
 * Reports analytics for the payment-code feature through CustomStatisticsProxy. commonClick builds
 * a "comclick" event from whichever ids and text are non-empty. The timing helpers send a start
 * record (cost 0, estatus "1") and a duration record (estatus "2") under the same module label,
 * which lets the two records be matched up. The isSdk flag chooses between the cashier-payment
 * label and the password-free payment label.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.text.TextUtils
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy
import java.net.URLEncoder
import java.util.HashMap

object PaymentCodeStatisticUtil {
    /**
     * Forwards empty text, so the event carries no text field.
     */
    fun commonClick(pageId: String, modId: String, eleId: String) {
        commonClick(pageId, modId, eleId, "")
    }

    fun commonClick(pageId: String, modId: String, eleId: String, text: String = "") {
        val statisticHashMap = HashMap<String, String>()
        if (!TextUtils.isEmpty(pageId)) {
            statisticHashMap["pageid"] = pageId
        }
        if (!TextUtils.isEmpty(modId)) {
            statisticHashMap["modid"] = modId
        }
        if (!TextUtils.isEmpty(eleId)) {
            statisticHashMap["eleid"] = eleId
        }
        if (!TextUtils.isEmpty(text)) {
            var text = text
            try {
                // UTF-8 URL encoding turns "a b" into "a+b"; if encoding throws, the raw text is
                // kept.
                text = URLEncoder.encode(text, "UTF-8")
            } catch (e: Exception) {
            }

            statisticHashMap["text"] = text
        }

        // No event is sent when all four inputs are empty.
        if (statisticHashMap.size > 0) {
            CustomStatisticsProxy.setCustomEvent("comclick", statisticHashMap)
        }
    }

    //免密付款 整个流程耗时实践点的开始
    fun paymentCodePayStart(isSdk: Boolean) {
        if (isSdk) {
            recordStart("收银台付款耗时")
        } else {
            recordStart("免密付款耗时")
        }
    }

    //免密付款 整个流程耗时点的成功调用的统计
    fun paymentCodePaySuccess(time: Long, isSdk: Boolean) {
        // Durations above 15 * 60 * 1000 = 900000 ms are dropped, and no duration record is sent
        // for them.
        if (time > 15 * 60 * 1000) {
            return
        }
        if (isSdk) {
            recordDuration("收银台付款耗时", time)
        } else {
            recordDuration("免密付款耗时", time)
        }
    }

    //生成付款码 的开始统计
    fun showQRCodeStart() {
        recordStart("生成付款码耗时")
    }

    //生成付款码 的成功统计
    fun showQRCodeSuccess(time: Long) {
        recordDuration("生成付款码耗时", time)
    }

    //二维码刷新统计
    fun uploadRefreshTime(id: String, time: String, code: String, hasNet: Boolean) {
        val statisticHashMap = HashMap<String, String>()
        statisticHashMap["ifnet"] = hasNet.toString()
        // Only the last 8 characters of the code and the last 10 of the auth id are reported;
        // shorter values are sent as empty. For example, code "1234567890" becomes "34567890".
        statisticHashMap["code"] = if (code.length >= 8) code.substring(code.length - 8) else ""
        statisticHashMap["time"] = time
        statisticHashMap["paymentAuthId"] = if (id.length >= 10) id.substring(id.length - 10) else ""
        CustomStatisticsProxy.setCustomEvent("qrcode_update", statisticHashMap)
        // emodule is added after setCustomEvent is called, so the label is meant for the
        // setPaymentData record.
        statisticHashMap["emodule"] = "qrcode_update"
        setPaymentData(statisticHashMap)
    }

    private fun recordStart(emodule: String) {
        val paymentMap = HashMap<String, Any>()
        paymentMap["ecost"] = 0L
        paymentMap["emodule"] = emodule
        paymentMap["estatus"] = "1"
        setPaymentData(paymentMap)
    }

    private fun recordDuration(emodule: String, time: Long) {
        val paymentMap = HashMap<String, Any>()
        paymentMap["ecost"] = time
        paymentMap["emodule"] = emodule
        paymentMap["estatus"] = "2"
        setPaymentData(paymentMap)
    }

    fun setPaymentData(map: Map<String, Any>) {
        CustomStatisticsProxy.setCustomData("IPCC", "SNmobile4", map, true)
    }
}
