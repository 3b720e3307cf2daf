/*
 * Collects request fields in one JSONObject and turns it into a query string of the form preUrl
 * plus data=. The value is the JSON text, either plain or first passed through
 * EPAEncryptProxy.pbeLocalEncrypt, and is URL-encoded as UTF-8 in both cases.
 */
package com.mivaro.mobile.epa.mpc.request

import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy
import java.net.URLEncoder
import org.json.JSONObject

/**
 * 网络请求参数
 */
class RequestParams {

    var jsonObject = JSONObject()

    constructor() : super()

    constructor(name: String, value: Any) : super() {
        put(name, value)
    }

    constructor(map: Map<String, Any>?) : super() {
        put(map)
    }

    /**
     * preUrl must already end in ? or &, because data= is appended directly. For example, "x?"
     * with {"a":1} gives x?data=%7B%22a%22%3A1%7D.
     */
    fun encodeUrl(preUrl: String): String {
        return "$preUrl${"data="}${URLEncoder.encode(jsonObject.toString(), "UTF-8")}"
    }
    fun encryptUrl(preUrl: String): String {
        return "$preUrl${"data="}${URLEncoder.encode(EPAEncryptProxy.pbeLocalEncrypt( jsonObject.toString()), "UTF-8")}"
    }

    fun put(name: String, value: Any) {
        jsonObject.put(name, value)
    }

    fun remove(name: String) {
        jsonObject.remove(name)
    }

    fun put(map: Map<String, Any>?) {
        // A null or empty map adds nothing.
        if (map != null && !map.isEmpty()) {
            for ((key, value) in map) {
                put(key, value)
            }
        }
    }

    override fun toString(): String {
        return jsonObject.toString()
    }
}
