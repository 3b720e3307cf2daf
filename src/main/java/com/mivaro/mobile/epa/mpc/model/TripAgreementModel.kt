/*
 * Turns an optional JSON reply into a list of at most three trip agreements, each a set of string
 * fields, with both classes Serializable. A null reply, a missing array or an empty array all
 * leave tripAgreements null, and hasTripAgreements folds those cases into one check.
 */
package com.mivaro.mobile.epa.mpc.model

import java.io.Serializable

import org.json.JSONObject

class TripAgreementModel(jsonObject: JSONObject?) : Serializable {

    var tripAgreements: ArrayList<TripAgreement>? = null

    init {
        jsonObject?.let {
            val tripArray = it.optJSONArray("tripAgreements")
            if (tripArray != null && tripArray.length() > 0) {
                // Capacity is sized to the full array length even though at most three items are
                // added below.
                tripAgreements = ArrayList(tripArray.length())
                // at most the first three agreements are kept
                val length = if (tripArray.length() > 3) 3 else tripArray.length()
                for (i in 0 until length) {
                    // optJSONObject gives null for a non-object entry, and TripAgreement then
                    // keeps all its fields null, so the list can hold empty items.
                    val tripJson = tripArray.optJSONObject(i)
                    tripAgreements!!.add(TripAgreement(tripJson))
                }

            }
        }
    }

    /**
     * True only when the list exists and holds at least one item.
     */
    fun hasTripAgreements(): Boolean {
        return tripAgreements != null && tripAgreements!!.size > 0
    }

    class TripAgreement(jsonObject: JSONObject?) : Serializable {

        var tripType: String? = null
        var cityNo: String? = null
        var url: String? = null
        var status: String? = null
        var title: String? = null
        var createTime: String? = null
        var lastUpdateTime: String? = null

        init {
            // With a null object every field stays null; otherwise absent keys become empty
            // strings, not null.
            if (jsonObject != null) {
                tripType = jsonObject.optString("tripType")
                cityNo = jsonObject.optString("cityNo")
                url = jsonObject.optString("url")
                status = jsonObject.optString("status")
                title = jsonObject.optString("title")
                createTime = jsonObject.optString("createTime")
                lastUpdateTime = jsonObject.optString("lastUpdateTime")
            }
        }

        override fun toString(): String {
            return "TripAgreement(tripType=$tripType, cityNo=$cityNo, url=$url, status=$status, title=$title, createTime=$createTime, lastUpdateTime=$lastUpdateTime)"
        }
    }

}
