/*
 * Parses station JSON into a tree: stations hold transfer entries and exits, and exits hold nearby
 * places. MpcStationModel walks stationList and hands each object, with the target stationName, to
 * StationListItem. StationListItem fills its details only when stationName contains the item's
 * name. Every level catches JSONException, so a bad or missing part leaves empty lists or
 * defaults, and items added before the failure are kept.
 */
package com.mivaro.mobile.epa.mpc.bill.surrounding

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MpcStationModel {

    var stationList: ArrayList<StationListItem> = ArrayList()

    /**
     * With an empty stationName every item keeps its defaults, including an empty name.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject, "")

    constructor(jsonObject: JSONObject, stationName: String) {

        try {
            // getJSONArray throws when stationList is absent, and the catch then leaves
            // stationList empty; a failure partway through the loop keeps the stations already
            // added.
            val jsonArray = jsonObject.getJSONArray("stationList")
            if (jsonArray != null && jsonArray.length() > 0) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val stationListItem = jsonArray.getJSONObject(i)
                    stationList.add(StationListItem(stationListItem, stationName))
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * One station; when stationName is non-empty, name is read for every item, but the other
     * fields only for a matching item.
     */
    class StationListItem {
        var name = ""
        /*
        * 中文含义
        * */
        var chinese = ""
        /*
        * 换乘站点
        * */
        var transferList: ArrayList<TransferListItem> = ArrayList()
        /*
        * 出口列表
        * */
        var entranceList: ArrayList<EntranceListItem> = ArrayList()
        /*
        * 地铁列表
        * */
        var metroList: ArrayList<MetroListItem> = ArrayList()
        /*
        * 有洗手间
        * */
        var hasToilet: Boolean = false
        /*
        * 有充值
        * */
        var hasRecharge: Boolean = false
        /*
        * true 可换乘 false 不可换乘
        * */
        var isTransfer: Boolean = false
        /*
        * true 是终点站 false 不是终点站
        * */
        var isTerminal: Boolean = false

        constructor(jsonObject: JSONObject) : this(jsonObject, "")

        constructor(jsonObject: JSONObject, stationName: String) {
            try {
                // details are only parsed for the station matching stationName
                if (!TextUtils.isEmpty(stationName)) {
                    name = jsonObject.optString("name")
                    // The match tests whether the item's name is a substring of the target, so
                    // stationName "Xinjiekou Station" matches the item "Xinjiekou"; an item with
                    // an empty name matches any target.
                    if (stationName.contains(name)) {
                        chinese = jsonObject.optString("chinese")
                        hasToilet = jsonObject.optBoolean("hasToilet")
                        hasRecharge = jsonObject.optBoolean("hasRecharge")
                        isTransfer = jsonObject.optBoolean("isTransfer")
                        isTerminal = jsonObject.optBoolean("isTerminal")
                        // optJSONArray gives null for a missing key, so a station without
                        // transfers keeps an empty list; getJSONObject still throws on an element
                        // that is not an object, and that ends parsing of this station.
                        val transferList = jsonObject.optJSONArray("transferList")
                        if (transferList != null && transferList.length() > 0) {
                            val length = transferList.length()
                            for (i in 0 until length) {
                                val transferListItem = transferList.getJSONObject(i)
                                this.transferList.add(TransferListItem(transferListItem))
                            }
                        }
                        // Exits are parsed after transfers, so a transfer error leaves
                        // entranceList empty.
                        val entranceList = jsonObject.optJSONArray("entranceList")
                        if (entranceList != null && entranceList.length() > 0) {
                            val length = entranceList.length()
                            for (i in 0 until length) {
                                val entranceListItem = entranceList.getJSONObject(i)
                                this.entranceList.add(EntranceListItem(entranceListItem))
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }

        /**
         * One exit of a station and the places near it.
         */
        class EntranceListItem {
            var entranceName = ""
            var surroundList: ArrayList<SurroundListItem> = ArrayList();

            constructor(jsonObject: JSONObject) {

                try {
                    entranceName = jsonObject.optString("entranceName")
                    // getJSONArray throws if surroundList is missing; entranceName is set first,
                    // so the exit keeps its name and has no places.
                    val surroundList = jsonObject.getJSONArray("surroundList")
                    if (surroundList != null && surroundList.length() > 0) {
                        val length = surroundList.length()
                        for (i in 0 until length) {
                            val surroundListItem = surroundList.getJSONObject(i)
                            this.surroundList.add(SurroundListItem(surroundListItem))
                        }
                    }
                } catch (e: JSONException) {
                }
            }

            class SurroundListItem {
                var surroundName = ""

                constructor(jsonObject: JSONObject) {

                    try {
                        surroundName = jsonObject.optString("surroundName")
                    } catch (e: JSONException) {
                    }
                }
            }
        }

        /**
         * Holds one line number; metroNo is empty when the key is absent.
         */
        class MetroListItem {
            var metroNo = ""

            constructor(jsonObject: JSONObject) {

                try {
                    metroNo = jsonObject.optString("metroNo")
                } catch (e: JSONException) {
                }
            }
        }

        /**
         * One transfer entry; every field is read with optString, so a missing key becomes an
         * empty string.
         */
        class TransferListItem {
            var metroId = ""
            var metroDirection = ""
            var startTime = ""
            var endTime = ""
            /*
            * 下站站点
            * */
            var nextStation = ""

            constructor(jsonObject: JSONObject) {

                try {
                    metroId = jsonObject.optString("metroId")
                    metroDirection = jsonObject.optString("metroDirection")
                    startTime = jsonObject.optString("startTime")
                    endTime = jsonObject.optString("endTime")
                    nextStation = jsonObject.optString("nextStation")
                } catch (e: JSONException) {
                }
            }
        }
    }
}
