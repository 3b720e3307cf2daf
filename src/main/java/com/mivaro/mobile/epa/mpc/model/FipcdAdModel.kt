/*
 * Digs one content record out of a nested JSON reply: dataPkg, then the first entry of its
 * subPkgList, then the first entry of that entry's own subPkgList, then contentInfo. A null reply
 * or any missing or empty level leaves contentInfo null, so callers must check it before use.
 */
package com.mivaro.mobile.epa.mpc.model

import org.json.JSONObject

class FipcdAdModel(jsonObject: JSONObject?){

    var contentInfo: ContentInfo? = null

    init {
        if (jsonObject != null) {
            val dataPkg = jsonObject.optJSONObject("dataPkg")
            if (dataPkg != null) {
                val subPkgList = dataPkg.optJSONArray("subPkgList")
                if (subPkgList != null && subPkgList.length() > 0) {
                    // Only index 0 is read at each list level, so later entries at either level
                    // are ignored.
                    val subContent = subPkgList.getJSONObject(0).optJSONArray("subPkgList")
                    if (subContent != null && subContent.length() > 0) {
                        val contentInfoJson = subContent.getJSONObject(0).optJSONObject("contentInfo")
                        if (contentInfoJson != null) {
                            contentInfo = ContentInfo(contentInfoJson)
                        }
                    }
                }
            }

        }

    }

    /**
     * Copies seven string fields, with optString giving an empty string for any absent key.
     */
    class ContentInfo(jsonObject: JSONObject){
        var contentId: String
        var contentName: String
        var contentTitle: String
        var repoUrl: String
        var jumpType: String
        var activityUrl: String
        var comments: String

        init {
            contentId = jsonObject.optString("contentId")
            contentName = jsonObject.optString("contentName")
            contentTitle = jsonObject.optString("contentTitle")
            repoUrl = jsonObject.optString("repoUrl")
            jumpType = jsonObject.optString("jumpType")
            activityUrl = jsonObject.optString("activityUrl")
            comments = jsonObject.optString("comments")
        }
    }

}
