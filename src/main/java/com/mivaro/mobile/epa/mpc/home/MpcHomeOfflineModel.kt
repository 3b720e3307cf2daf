/*
 * Holds offline data as strings and numbers, and converts it to and from a flat JSON object whose
 * keys match the property names.
 */
package com.mivaro.mobile.epa.mpc.home

import org.json.JSONObject

class MpcHomeOfflineModel {


    var metroData = ""
    var userDataStart = ""
    var userDataEnd = ""
    var privateKey = ""

    var offlineNum = 0
    var offlineTime = 0
    var dataTime = 0L

    /**
     * Overwrites this instance's fields from the JSON text and returns this. Missing keys become
     * empty strings or zero. Text that is not a JSON object throws before any field is set, so the
     * fields stay unchanged and the method returns null.
     */
    fun parseString(str: String): MpcHomeOfflineModel? {
        try {
            val obj = JSONObject(str)
            metroData = obj.optString("metroData")
            userDataStart = obj.optString("userDataStart")
            userDataEnd = obj.optString("userDataEnd")
            privateKey = obj.optString("privateKey")
            offlineNum = obj.optInt("offlineNum")
            offlineTime = obj.optInt("offlineTime")
            dataTime = obj.optLong("dataTime")

            return this
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Writes every field under the key parseString reads, so parsing the result restores the same
     * values.
     */
    fun toJsonString(): String {
        val obj = JSONObject()
        obj.put("metroData", metroData)
        obj.put("userDataStart", userDataStart)
        obj.put("userDataEnd", userDataEnd)
        obj.put("privateKey", privateKey)

        obj.put("offlineNum", offlineNum)
        obj.put("offlineTime", offlineTime)
        obj.put("dataTime", dataTime)
        return obj.toString()
    }

}
