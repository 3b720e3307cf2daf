/*
 * Reads a user-status JSON reply: city, user status, arrears flag and count, code validity, and an
 * optional list of per-trip codes, each with its own status and arrears fields. The whole model
 * and each TripCode are Serializable.
 */
package com.mivaro.mobile.epa.mpc.model

import org.json.JSONObject

/**
 * 查询用户状态
 */
class UserOpenStsModel(jsonObject: JSONObject) : java.io.Serializable{

    var cityNo: String//城市编码
    var userSts: String//用户状态
    var hasArrears: String//是否有待还款订单,“0”无待还款订单 “1”有待还款订单
    var hasUnpay: Boolean//是否有待还款订单,“false”无待还款订单 “true”有待还款订单
    var arrearsCnt: Int//欠费笔数
    var isTripValid: String//码是否有效 :0 无效 1 有效
    var tripCodeList: ArrayList<TripCode>? = null

    init {
        cityNo = jsonObject.optString("cityNo")
        userSts = jsonObject.optString("userSts")
        hasArrears = jsonObject.optString("hasArrears")
        // hasUnpay is true only when hasArrears is exactly the string "1"; "0", an empty string or
        // any other value gives false.
        hasUnpay = "1" == jsonObject.optString("hasArrears")
        arrearsCnt = jsonObject.optInt("arrearsCnt")
        isTripValid = jsonObject.optString("isTripValid")

        val tripArray = jsonObject.optJSONArray("tripCodeList")
        // A missing or empty tripCodeList leaves the field null rather than an empty list.
        if (tripArray != null && tripArray.length() > 0) {
            tripCodeList = ArrayList(tripArray.length())
            for (i in 0 until tripArray.length()) {
                val tripJson = tripArray.optJSONObject(i)
                tripCodeList!!.add(TripCode(tripJson))
            }
        }
    }

    class TripCode(jsonObject: JSONObject) : java.io.Serializable {

        var tripType: String
        var tripName: String
        var logoUrl: String
        var bgImgUrl: String
        var isValid: String
        var userSts: String
        var hasArrears: String
        /**
         * Here arrearsCnt is a string, unlike the Int arrearsCnt of the outer model.
         */
        var arrearsCnt: String

        init {
            tripType = jsonObject.optString("tripType")
            tripName = jsonObject.optString("tripName")
            logoUrl = jsonObject.optString("logoUrl")
            bgImgUrl = jsonObject.optString("bgImgUrl")
            isValid = jsonObject.optString("isValid")
            userSts = jsonObject.optString("userSts")
            hasArrears = jsonObject.optString("hasArrears")
            arrearsCnt = jsonObject.optString("arrearsCnt")

        }
    }
}
