/*
 * Holds one JSON reply on a user's QR code state: access and user status, blacklist and arrears
 * flags, offline code settings, the refresh period, the code and its business and user data, plus
 * goodsTypeCd, bindMobile, tripCardNo, logoUrl and tripName. Every value except offlineCodeCnt
 * stays a raw string, with empty strings for absent keys, so any parsing of periods, counts or
 * flags is left to the caller.
 */
package com.mivaro.mobile.epa.mpc.model

import org.json.JSONObject

class NJMetroQRCodeModel(jsonObject: JSONObject) : BaseModel() {
    var access: String
    var userSts: String
    var hasInBlack: String
    var hasArrearsOrder: String
    var arrearsCnt: String
    var offlineFlag: String
    var offlineCodeCnt: Int
    var offlineCodePeriod: String
    var qrCodeRefreshPeriod: String
    var qrCode: String
    var businessData: String
    var userDataHead: String
    var userDataTail: String
    var userPrivateKey: String
    var arrearsAccountSet: String

    var goodsTypeCd: String
    var bindMobile: String
    var tripCardNo: String
    //轨道码卡logo
    var logoUrl: String

    var tripName: String


    /**
     * Each field is copied once from the key of the same name, and no value is checked or
     * converted further.
     */
    init {
        access = jsonObject.optString("access")
        userSts = jsonObject.optString("userSts")
        hasInBlack = jsonObject.optString("hasInBlack")
        hasArrearsOrder = jsonObject.optString("hasArrearsOrder")
        // arrearsCnt is kept as a string here, while CancelUserTripCodeModel and UserOpenStsModel
        // read the same key as an Int.
        arrearsCnt = jsonObject.optString("arrearsCnt")
        offlineFlag = jsonObject.optString("offlineFlag")
        // offlineCodeCnt is the only numeric field, and optInt yields 0 when the key is missing or
        // not a number.
        offlineCodeCnt = jsonObject.optInt("offlineCodeCnt")
        offlineCodePeriod = jsonObject.optString("offlineCodePeriod")
        qrCodeRefreshPeriod = jsonObject.optString("qrCodeRefreshPeriod")
        qrCode = jsonObject.optString("qrCode")
        businessData = jsonObject.optString("businessData")
        userDataHead = jsonObject.optString("userDataHead")
        userDataTail = jsonObject.optString("userDataTail")
        userPrivateKey = jsonObject.optString("userPrivateKey")
        arrearsAccountSet = jsonObject.optString("arrearsAccountSet")
        goodsTypeCd = jsonObject.optString("goodsTypeCd")

        bindMobile = jsonObject.optString("bindMobile")
        tripCardNo = jsonObject.optString("tripCardNo")
        logoUrl = jsonObject.optString("logoUrl")
        tripName = jsonObject.optString("tripName")
    }

}
