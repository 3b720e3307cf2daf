/*
 * Copies one trip order from JSON into ten strings covering the order ID and status, the payer,
 * the entry and exit line, station and timestamp, and the city, and is Serializable.
 */
package com.mivaro.mobile.epa.mpc.model

import org.json.JSONObject

class TripOrderModel(jsonObject: JSONObject) : java.io.Serializable {

    var orderID: String
    var orderStatus: String
    var payerUserNo: String
    var entryLineName: String
    var entryStationName: String
    var entryTimeStamp: String
    var exitLineName: String
    var exitStationName: String
    var exitTimeStamp: String
    var cityNo: String


    init {
        orderID = jsonObject.optString("orderID")
        orderStatus = jsonObject.optString("orderStatus")
        payerUserNo = jsonObject.optString("payerUserNo")
        entryLineName = jsonObject.optString("entryLineName")
        entryStationName = jsonObject.optString("entryStationName")
        entryTimeStamp = jsonObject.optString("entryTimeStamp")
        exitLineName = jsonObject.optString("exitLineName")
        exitStationName = jsonObject.optString("exitStationName")
        exitTimeStamp = jsonObject.optString("exitTimeStamp")
        cityNo = jsonObject.optString("cityNo")
    }

    /**
     * Joins ID and status with an underscore, e.g. orderID "A1" and orderStatus "2" give "A1_2";
     * absent keys give empty parts, such as "_2".
     */
    fun getOrderIdAndStatus(): String {
        return orderID + '_' + orderStatus
    }

}
