/*
 * Builds advert items from a JSON reply: each element of holeContentList becomes a
 * HoleContentListItem whose fields are read one by one through GetJsonAttributeUtil.
 */
package com.mivaro.mobile.epa.mpc.advert.promotion

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil

import org.json.JSONException
import org.json.JSONObject

class MpcPromotionAdvertModel(jsonObject: JSONObject) {

    var channel: String = ""
    var sceneCode: String = ""
    var version: String = ""
    var userNo: String = ""

    var holeContentList: ArrayList<HoleContentListItem> = arrayListOf()

    init {
        try {
            val advertArr = jsonObject.optJSONArray("holeContentList")
            // A missing or empty holeContentList leaves the list empty rather than failing.
            if (advertArr != null && advertArr.length() > 0) {
                val itemCount = advertArr.length()
                for (i in 0 until itemCount) {
                    // If an element is not a JSON object, getJSONObject throws and the loop stops;
                    // items already added stay in the list.
                    val advertObj = advertArr.getJSONObject(i)
                    val advert = HoleContentListItem(advertObj)
                    this.holeContentList.add(advert)
                }
            }
        } catch (e: JSONException) {
            // ignore
        }
    }

    class HoleContentListItem(jsonObject: JSONObject) {

        var holeNum: Int = 0
        var customerIds: String = ""
        var activityCode: String = ""
        var activityName: String = ""
        var pictureUrl: String = ""
        var activityUrl: String = ""

        init {
            // Fields are read in this order; if a read throws JSONException, that field and every
            // later one keep their defaults of 0 or an empty string.
            try {
                this.holeNum = GetJsonAttributeUtil.getInt(jsonObject, "holeNum")
                this.customerIds = GetJsonAttributeUtil.getString(jsonObject, "customerIds")
                this.activityCode = GetJsonAttributeUtil.getString(jsonObject, "activityCode")
                this.activityName = GetJsonAttributeUtil.getString(jsonObject, "activityName")
                this.pictureUrl = GetJsonAttributeUtil.getString(jsonObject, "pictureUrl")
                this.activityUrl = GetJsonAttributeUtil.getString(jsonObject, "activityUrl")
            } catch (e: JSONException) {
                // ignore
            }
        }
    }

}
