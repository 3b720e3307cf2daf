/*
 * Holds the fields of an H5 request to save an image to the album, parsed from a JSONObject in the
 * constructor. The setters are private, so values come only from parseJson.
 */
package com.mivaro.epa_plugin.webview.bean

import com.mivaro.mobile.epa.kits.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

class SaveImgToAlbumBean(json: JSONObject?) {
    var dataType: String? = null
        private set

    var imageName: String? = null
        private set

    var imageData: String? = null
        private set

    var scene: String? = null // H5使用的场景
        private set

    var module: String? = null // 引用适配的模块
        private set

    var callBackMethod: String? = null
        private set
    var showSceneCheckBox: Boolean? = false
        private set

    var showSettingCheckBox: Boolean? = false
        private set

    @Throws(JSONException::class)
    fun parseJson(json: JSONObject?) {
            if (json == null) {
                return
            }
            // optString returns "" for missing keys, so after parsing a non-null object these
            // fields are non-null; with a null json they stay null.
            dataType = json.optString("dataType")
            imageName = json.optString("imageName")
            imageData = json.optString("imageData")
            scene = json.optString("scene")
            module = json.optString("module")
            // The callback method name is read from the "cbFunc" key.
            callBackMethod = json.optString("cbFunc")
    }

    /**
     * This init block comes after the property declarations, so their null initializers run first
     * and do not overwrite the parsed values.
     */
    init {
        try {
                parseJson(json)
        } catch (e: JSONException) {
                LogUtils.e(e)
        }
    }
}
