/*
 * Reads a user status, an arrears flag and an arrears count from one JSON object, using empty
 * strings or 0 for absent keys.
 */
package com.mivaro.mobile.epa.mpc.model

import org.json.JSONObject

class CancelUserTripCodeModel(jsonObject: JSONObject) {

    var userSts: String
    var hasArrears: String
    var arrearsCnt: Int

    init {
        userSts = jsonObject.optString("userSts")
        hasArrears = jsonObject.optString("hasArrears")
        arrearsCnt = jsonObject.optInt("arrearsCnt")
    }
}
