/*
 * Builds the business payloads for the tracker as JSON. Each builder fills an inner object, stamps
 * it with "ct" from DeviceUtil.getCurrentTimeStr(), and wraps it under one envelope key: biz_ce,
 * biz_launch, biz_order, biz_pg or biz_reg. The order, page and register builders also copy the
 * current page sequence from Tracker.baseData() into "sec", so they read shared tracker state at
 * call time. Null string arguments are written as empty strings, so every key is present.
 */
package com.mivaro.mobile.epa.device.presenter

import com.mivaro.mobile.epa.device.Tracker
import com.mivaro.mobile.epa.device.util.DeviceUtil
import org.json.JSONException
import org.json.JSONObject

object BusinessInfo {

    /**
     * 获取自定义事件属性
     */
    fun getEventInfo(tag: String?, detail: String?): JSONObject {
        // Custom events carry no "sec" field. For example, getEventInfo(null, "x") gives
        // {"biz_ce":{"ct":now,"evn":"","evd":"x"}}.
        return JSONObject().apply {
            put("ct", DeviceUtil.getCurrentTimeStr())
            put("evn", tag ?: "")
            put("evd", detail ?: "")
        }.let { map -> JSONObject().apply { put("biz_ce", map) } }
    }

    /**
     * 获取启动数据
     */
    fun getLaunchInfo(): JSONObject {
        val time = DeviceUtil.getCurrentTimeStr()

        return JSONObject().apply { put("ct", time) }.apply {
            // Start and end times are read from Tracker.baseData() when this is called, so the
            // launch payload reflects whatever those fields hold at that moment.
            put("apst", DeviceUtil.timeFormat(Tracker.baseData().appStartTime))
            put("apet", DeviceUtil.timeFormat(Tracker.baseData().appEndTime))
        }.let { map -> JSONObject().apply { put("biz_launch", map) } }
    }

    /**
     * 获取下单数据
     */
    @Throws(JSONException::class)
    fun getOrderInfo(orderId: String?, productCode: String?): JSONObject {
        val time = DeviceUtil.getCurrentTimeStr()

        // "sec" ties the order to the page sequence counter held in base data, which lets it be
        // lined up with biz_pg records carrying the same counter.
        return JSONObject().apply { put("ct", time) }
            .apply { put("sec", Tracker.baseData().pageSequence) }
            .apply {
                put("order_id", orderId ?: "")
                put("item_id", productCode ?: "")
            }
            .let { map -> JSONObject().apply { put("biz_order", map) } }
    }

    /**
     * 获取页面数据
     */
    fun getPageInfo(
        pageName: String?,
        fromPageName: String?,
        pageInTime: Long,
        pageOutTime: Long,
        url: String?,
        abTest: String?
    ): JSONObject {
        val time = DeviceUtil.getCurrentTimeStr()

        return JSONObject().apply { put("ct", time) }
            .apply { put("sec", Tracker.baseData().pageSequence) }
            .apply {
                put("pg_nm", pageName ?: "")
                // A page time of zero or below is replaced by the current time. With
                // pageInTime=1700 and pageOutTime=0, "it" formats 1700 and "ot" formats now, so a
                // page still open reports ending at build time.
                put(
                    "it",
                    DeviceUtil.timeFormat(if (pageInTime > 0) pageInTime else DeviceUtil.getCurrentTime())
                )
                put(
                    "ot",
                    DeviceUtil.timeFormat(if (pageOutTime > 0) pageOutTime else DeviceUtil.getCurrentTime())
                )
                put("fpg_nm", fromPageName ?: "")
            }
            .let { map -> JSONObject().apply { put("biz_pg", map) } }
    }

    /**
     * 获取注册数据
     */
    @Throws(JSONException::class)
    fun getRegisterInfo(registration: String?): JSONObject {
        return JSONObject()
            .apply { put("ct", DeviceUtil.getCurrentTimeStr()) }
            .apply { put("sec", Tracker.baseData().pageSequence) }
            .apply { put("reg", registration ?: "") }
            .let { map -> JSONObject().apply { put("biz_reg", map) } }
    }

    /**
     * Same biz_pg envelope and fallbacks as the shorter overload, plus n_pg_nm and n_fpg_nm, so a
     * receiver reading only the older keys sees the same shape.
     */
    fun getPageInfo(
        pageName: String?,
        fromPageName: String?,
        pageInTime: Long,
        pageOutTime: Long,
        url: String?,
        abTest: String?,
        newFromPageName: String?,
        newPageName: String?
    ): JSONObject {
        val time = DeviceUtil.getCurrentTimeStr()

        return JSONObject().apply { put("ct", time) }
                .apply { put("sec", Tracker.baseData().pageSequence) }
                .apply {
                    put("pg_nm", pageName ?: "")
                    put("it", DeviceUtil.timeFormat(if (pageInTime > 0) pageInTime else DeviceUtil.getCurrentTime()))
                    put("ot", DeviceUtil.timeFormat(if (pageOutTime > 0) pageOutTime else DeviceUtil.getCurrentTime()))
                    put("fpg_nm", fromPageName ?: "")
                    put("n_pg_nm", newPageName ?: "")
                    put("n_fpg_nm", newFromPageName ?: "")
                }
                .let { map -> JSONObject().apply { put("biz_pg", map) } }
    }

}
