/*
 * Parses a JSON object into a tree of string fields, recursing into each element of an "infos"
 * array to build child nodes.
 */
package com.mivaro.mobile.epa.mpc.bill.model.v2

import org.json.JSONArray
import org.json.JSONObject

class KVPart(jsonObject: JSONObject) {

    var code: String = ""
    var svalue: String = ""
    var name: String = ""
    var value: String = ""
    var infos: ArrayList<KVPart>? = null

    init {
        run {
            // optString returns an empty string for a missing key, so these four fields are never
            // null.
            code = jsonObject.optString("code")
            svalue = jsonObject.optString("svalue")
            name = jsonObject.optString("name")
            value = jsonObject.optString("value")

            // Nested entries are parsed recursively
            if (jsonObject.has("infos")) {
                run {
                    val arr: JSONArray? = jsonObject.optJSONArray("infos")
                    if (arr != null) {
                        // infos stays null if the key is absent or not an array; an empty array
                        // yields an empty list.
                        infos = ArrayList()
                        for (i in 0 until arr.length()) {
                            val item: JSONObject = arr.optJSONObject(i)
                            infos!!.add(KVPart(item))
                        }
                    }
                }
            }
        }
    }
}
