/*
 * Parses the trip-city list returned by the server (or reread from the local cache) into plain
 * Kotlin objects. The outer model holds the list of cities plus a default city number and a
 * support flag. Each city holds its own list of trip entries, built from that city's "openTrip"
 * value. Each constructor catches JSONException and returns normally, so a malformed field leaves
 * an object that is only partly filled, not a thrown error.
 */
package com.mivaro.mobile.epa.mpc.citylist

import android.text.TextUtils

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 城市列表 model
 */
class MpcCityListModel {
    var defaultCityNo = ""
    var tripOpenList: ArrayList<CityListItem> = ArrayList()
    var isCurrentCitySupport = false

    /**
     * Fields are assigned in order, so if a JSONException is thrown, every field set before it
     * keeps its value and the rest keep their defaults.
     */
    constructor(jsonObject: JSONObject) {
        try {
            defaultCityNo = GetJsonAttributeUtil.getString(jsonObject, "defaultCityNo")
            isCurrentCitySupport = GetJsonAttributeUtil.getBoolean(jsonObject, "isCurrentCitySupport")
            val cityList = jsonObject.optJSONArray("tripOpenList")
            // A missing or empty "tripOpenList" leaves tripOpenList empty; the presenter treats an
            // empty list from the server as a reason to fall back to the cache.
            if (cityList != null && cityList.length() > 0) {
                var i = 0
                val len = cityList.length()
                while (i < len) {
                    // getJSONObject throws if an element is not an object, which ends the loop;
                    // the cities already added stay in the list.
                    tripOpenList.add(CityListItem(cityList.getJSONObject(i)))
                    i++
                }
            }
        } catch (e: JSONException) {
        }

    }

    class CityListItem {
        var cityNo = ""
        var cityName = ""
        var cityInitial = ""
        var isDefault = ""
        var openTrip: ArrayList<OpenTripItem> = ArrayList()

        constructor(jsonObject: JSONObject) {
            try {
                cityNo = GetJsonAttributeUtil.getString(jsonObject, "cityNo")
                cityName = GetJsonAttributeUtil.getString(jsonObject, "cityName")
                cityInitial = GetJsonAttributeUtil.getString(jsonObject, "cityInitial")
                isDefault = GetJsonAttributeUtil.getString(jsonObject, "isDefault")
                // "openTrip" is read as a string and then parsed as JSON array text, not read as a
                // nested array. An empty string skips parsing and leaves openTrip empty.
                val openTripStr = GetJsonAttributeUtil.getString(jsonObject, "openTrip")
                if (!TextUtils.isEmpty(openTripStr)) {
                    // If this text is not a valid array, JSONArray throws, the catch below
                    // swallows it, and openTrip stays empty.
                    val openTripList = JSONArray(openTripStr)
                    if (openTripList.length() > 0) {
                        var i = 0
                        val len = openTripList.length()
                        while (i < len) {
                            openTrip.add(OpenTripItem(openTripList.getJSONObject(i)))
                            i++
                        }
                    }
                }
            } catch (e: JSONException) {
            }

        }

        /**
         * Each flag and URL here is kept as the raw string from the JSON, with no conversion to
         * boolean or URL types.
         */
        class OpenTripItem {
            var tripType = ""
            var tripOpenCode = ""
            var tripName = ""
            var logoUrl = ""
            var bgImgUrl = ""
            var noRegImgUrl = ""
            var actImgUrl = ""
            var actDetailUrl = ""
            var isValid = ""
            var userIsOpened = ""
            var userTripCardNo = ""

            constructor(jsonObject: JSONObject) {
                try {
                    tripType = GetJsonAttributeUtil.getString(jsonObject, "tripType")
                    tripOpenCode = GetJsonAttributeUtil.getString(jsonObject, "tripOpenCode")
                    tripName = GetJsonAttributeUtil.getString(jsonObject, "tripName")
                    logoUrl = GetJsonAttributeUtil.getString(jsonObject, "logoUrl")
                    bgImgUrl = GetJsonAttributeUtil.getString(jsonObject, "bgImgUrl")
                    noRegImgUrl = GetJsonAttributeUtil.getString(jsonObject, "noRegImgUrl")
                    actImgUrl = GetJsonAttributeUtil.getString(jsonObject, "actImgUrl")
                    actDetailUrl = GetJsonAttributeUtil.getString(jsonObject, "actDetailUrl")
                    isValid = GetJsonAttributeUtil.getString(jsonObject, "isValid")
                    userIsOpened = GetJsonAttributeUtil.getString(jsonObject, "userIsOpened")
                    userTripCardNo = GetJsonAttributeUtil.getString(jsonObject, "userTripCardNo")
                } catch (e: JSONException) {
                }

            }
        }
    }
}
