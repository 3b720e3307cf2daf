/*
 * Parses an advert response into a serializable bean, so it can travel in an intent extra. Only
 * the first object of the "adverts" array is read. In it, four type keys are tried in a fixed
 * order, and the first entry of the first matching array supplies the fields. A null JSON, a
 * missing key or an empty array leaves every field null.
 */
package com.mivaro.mobile.epa.paymentcode.notice

import java.io.Serializable

import org.json.JSONObject

class PaymentNoticeBean(json:JSONObject?) : Serializable {
    companion object {
        //兼容公告类型
        const val NOTICE_TYPE = "fkm-gg"
        //广告-付款内广告轮播
        const val ADVERT_TYPE = "fkmad"
        //付款码拉升
        const val RXF_OPEN_UP_TYPE = "jrfkmrxf001"
        //付款码下压
        const val RXF_PRECEDENCE_TYPE = "jrfkmrxf002"
        //付款内广告轮播和付款码拉升
        const val RXF_OPEN_UP_AND_ADVERT = "fkmad,jrfkmrxf001"
        //付款内广告轮播和付款码下压
        const val RXF_PRECEDENCE_AND_ADVERT = "fkmad,jrfkmrxf002"
    }
    /**
     * All four stay null unless a matching entry is found. bimage is set only by the three
     * non-notice types.
     */
    var noticeTitle: String? = null
    var noticeInfo: String? = null
    var url: String? = null
    var bimage: String? = null

    init {
        json?.run {
            if(has("adverts")){
                val jsonArray = optJSONArray("adverts")
                // This parses as (length ?: 0) > 0, so a missing or non-array "adverts" value
                // counts as empty and is skipped.
                if (jsonArray?.length() ?: 0 > 0) {
                    val advendObject = jsonArray.getJSONObject(0)
                    // Only the first key present is read. For example, an object holding both
                    // fkm-gg and fkmad fills the fields from fkm-gg alone, and bimage stays null.
                    if(advendObject.has(NOTICE_TYPE)){
                        val advendJSONArray = advendObject.optJSONArray(NOTICE_TYPE)
                        if (advendJSONArray?.length() ?: 0> 0) {
                            advendJSONArray.optJSONObject(0)?.run {
                                // optString returns "" for a missing key, so once an entry exists
                                // an absent field becomes empty rather than null.
                                noticeTitle = optString("aname")
                                noticeInfo = optString("adesc")
                                url = optString("url")
                            }
                        }
                    }else if(advendObject.has(ADVERT_TYPE)){
                        val advendJSONArray = advendObject.optJSONArray(ADVERT_TYPE)
                        if (advendJSONArray?.length() ?: 0> 0) {
                            advendJSONArray.optJSONObject(0)?.run {
                                noticeTitle = optString("aname")
                                noticeInfo = optString("adesc")
                                url = optString("url")
                                bimage = optString("bimage")
                            }
                        }
                    }else if(advendObject.has(RXF_OPEN_UP_TYPE)){
                        val advendJSONArray = advendObject.optJSONArray(RXF_OPEN_UP_TYPE)
                        if (advendJSONArray?.length() ?: 0> 0) {
                            advendJSONArray.optJSONObject(0)?.run {
                                noticeTitle = optString("aname")
                                noticeInfo = optString("adesc")
                                url = optString("url")
                                bimage = optString("bimage")
                            }
                        }
                    }else if(advendObject.has(RXF_PRECEDENCE_TYPE)){
                        val advendJSONArray = advendObject.optJSONArray(RXF_PRECEDENCE_TYPE)
                        if (advendJSONArray?.length() ?: 0> 0) {
                            advendJSONArray.optJSONObject(0)?.run {
                                noticeTitle = optString("aname")
                                noticeInfo = optString("adesc")
                                url = optString("url")
                                bimage = optString("bimage")
                            }
                        }
                    }
                }
            }
        }
    }
}
