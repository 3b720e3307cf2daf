/*
 * Parses an advert response object into six lists, one per display slot. The constructor walks the
 * top-level "adverts" array, where each element is an object that may hold several keyed arrays.
 * Every key from MpcAdvertConstants sends its items into one list, and the plain, -xd and -yg
 * notice, suspend and bottom-icon keys merge into the same list. Each item becomes an AdvertModel
 * that copies seven string fields. Bottom-icon arrays are also handed to MpcSPUtil as JSON text
 * while parsing, so building the model has that side effect, and parsing stops at the first
 * JSONException, keeping whatever was added before it.
 */
package com.mivaro.mobile.epa.mpc.advert

import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * All lists are filled only inside init and nothing here clears or refills them, so a new response
 * needs a new instance.
 */
class MpcAdvertModel(jsonObject: JSONObject){
    /**
     * Holds items from the ADVERT_TYPE key, in the order they appear across the whole response.
     */
    val advertList: ArrayList<AdvertModel> = ArrayList()
    /**
     * Holds notice items from the plain, -xd and -yg keys together, so an item does not record
     * which key it came from.
     */
    val noticeList: ArrayList<AdvertModel> = ArrayList()
    val suspendList: ArrayList<AdvertModel> = ArrayList()
    val stationList: ArrayList<AdvertModel> = ArrayList()
    val openList: ArrayList<AdvertModel> = ArrayList()
    /**
     * Holds items under any of the three bottom-icon keys.
     */
    val bottomIconList: ArrayList<AdvertModel> = ArrayList()
    init {
        try {
            //顶层数组
            var advertArray = jsonObject.optJSONArray("adverts")
            // A missing "adverts" key or an empty array leaves all six lists empty without
            // throwing.
            if (advertArray !=null && advertArray.length() > 0) {
                var count = advertArray.length()
                for (i in 0 until count) {
                    //每项Object
                    var adObject = advertArray.getJSONObject(i)
                    if (null != adObject) {
                        // Keys are checked one after another, not as else-if, so one element may
                        // feed several lists; e.g. {"metro-notice":[c],"metro-notice-xd":[d]} adds
                        // c, then d, to noticeList.
                        if (adObject.has(MpcAdvertConstants.ADVERT_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.ADVERT_TYPE)
                            // optJSONArray gives null when the key holds a non-array value, so
                            // such a key is skipped instead of failing.
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    // A non-object entry makes getJSONObject throw, which jumps to
                                    // the catch and abandons every remaining item and key,
                                    // including later top-level elements.
                                    advertList.add(AdvertModel(adItemObject))
                                }
                            }
                        }
                        if (adObject.has(MpcAdvertConstants.NOTICE_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.NOTICE_TYPE)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    noticeList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        // Within one element, notices are appended in the key order plain, -xd,
                        // then -yg, so list order follows this sequence of blocks as well as the
                        // response order.
                        if (adObject.has(MpcAdvertConstants.NOTICE_TYPE_XD)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.NOTICE_TYPE_XD)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    noticeList.add(AdvertModel(adItemObject))
                                }
                            }
                        }
                        if (adObject.has(MpcAdvertConstants.NOTICE_TYPE_EB)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.NOTICE_TYPE_EB)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    noticeList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        if (adObject.has(MpcAdvertConstants.SUSPEND_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.SUSPEND_TYPE)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    suspendList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        // Suspend items follow the same order as notices: plain, -xd, then -yg.
                        if (adObject.has(MpcAdvertConstants.SUSPEND_TYPE_XD)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.SUSPEND_TYPE_XD)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    suspendList.add(AdvertModel(adItemObject))
                                }
                            }
                        }
                        if (adObject.has(MpcAdvertConstants.SUSPEND_TYPE_EB)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.SUSPEND_TYPE_EB)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    suspendList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        // Station and open-page items each come from a single key with no
                        // variants.
                        if (adObject.has(MpcAdvertConstants.STATION_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.STATION_TYPE)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    stationList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        if (adObject.has(MpcAdvertConstants.OPEN_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.OPEN_TYPE)
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    openList.add(AdvertModel(adItemObject))
                                }
                            }
                        }
                        // The raw array goes to MpcSPUtil.setBottomIcons before its items are
                        // parsed, even when it is empty; only a null (absent or non-array) value
                        // skips that call.
                        if (adObject.has(MpcAdvertConstants.QRCODE_BOTTOM_TYPE)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.QRCODE_BOTTOM_TYPE)
                            adArray?.let { MpcSPUtil.setBottomIcons(it.toString()) }
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    bottomIconList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        // Bottom-icon keys are checked in the order plain, -yg, -xd, unlike
                        // notices and suspends, so when several are present setBottomIcons is
                        // called several times with the -xd array last.
                        if (adObject.has(MpcAdvertConstants.QRCODE_BOTTOM_TYPE_EB)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.QRCODE_BOTTOM_TYPE_EB)
                            adArray?.let { MpcSPUtil.setBottomIcons(it.toString()) }
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    bottomIconList.add(AdvertModel(adItemObject))
                                }
                            }
                        }

                        if (adObject.has(MpcAdvertConstants.QRCODE_BOTTOM_TYPE_XD)) {
                            var adArray = adObject.optJSONArray(MpcAdvertConstants.QRCODE_BOTTOM_TYPE_XD)
                            adArray?.let { MpcSPUtil.setBottomIcons(it.toString()) }
                            if (null != adArray &&adArray.length()> 0) {
                                var adCount = adArray.length()
                                for (j in 0 until adCount) {
                                    var adItemObject = adArray.getJSONObject(j)
                                    bottomIconList.add(AdvertModel(adItemObject))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // The exception is only printed and the constructor still completes, so callers get a
            // model whose lists may be partly filled.
            e.printStackTrace()
        }
    }

    /**
     * Copies seven fields from one advert item with optString, so a missing key gives an empty
     * string rather than null and non-string values are turned into text.
     */
    class AdvertModel(jsonObject: JSONObject) {
        /**
         * Field names differ from the JSON keys, e.g. imagUrl reads "bimage" and title reads
         * "aname".
         */
        val imagUrl: String? = jsonObject.optString("bimage")
        val linkUrl: String? = jsonObject.optString("url")
        val trickPoint: String? = jsonObject.optString("bpoint")
        val type: String? = jsonObject.optString("type")
        /**
         * sort is kept as text, and nothing here orders the lists by it.
         */
        val sort: String? = jsonObject.optString("sort")
        val title: String? = jsonObject.optString("aname")
        val desc: String? = jsonObject.optString("adesc")
    }
}
