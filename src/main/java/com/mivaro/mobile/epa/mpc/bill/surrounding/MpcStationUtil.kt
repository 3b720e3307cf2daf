/*
 * Looks up a station in the bundled mpcStation.json asset and flattens its data for display. Each
 * lookup reads and parses the whole asset again through loadStationModel. It then selects the
 * stations whose name is contained in stationName. The two lookups swallow reading and parsing
 * errors and return null or an empty list.
 */
package com.mivaro.mobile.epa.mpc.bill.surrounding

import android.content.Context
import com.mivaro.mobile.epa.kits.utils.FileUtil
import org.json.JSONObject

object MpcStationUtil {

    /**
     * JSONObject throws JSONException for text that is not a JSON object; the two lookups below
     * catch it.
     */
    fun loadStationModel(context: Context, stationName: String): MpcStationModel {
        val json = FileUtil.readAssetsfile(context, "mpcStation.json")
        return MpcStationModel(JSONObject(json), stationName)
    }

    fun obtainStationInfo(context: Context, stationName: String): MpcStationModel.StationListItem? {
        var stationInfo: MpcStationModel.StationListItem? = null
        try {
            val stationModel = loadStationModel(context, stationName)
            // The loop does not stop at the first match, so the last matching station is returned.
            for (stationListItem in stationModel.stationList) {
                if (stationName.contains(stationListItem.name)) {
                    stationInfo = stationListItem
                }
            }
        } catch (e: Exception) {
        }

        return stationInfo
    }

    fun obtainSurroundingInfoList(context: Context, stationName: String): ArrayList<MpcSurroundingModel> {

        val surroundingInfoList: ArrayList<MpcSurroundingModel> = ArrayList()
        try {
            val stationModel = loadStationModel(context, stationName)
            for (stationListItem in stationModel.stationList) {
                if (stationName.contains(stationListItem.name)) {
                    for (entranceListItem in stationListItem.entranceList) {
                        for (surroundListItem in entranceListItem.surroundList) {
                            // Each place becomes one item row whose second text is the station
                            // name followed by the exit name, so station "A" and exit "B1" give
                            // "AB1"; every row gets false as its third argument.
                            val surroundingModel = MpcSurroundingModel(surroundListItem.surroundName,
                                    stationName + entranceListItem.entranceName, false,
                                    MpcSurroundingLinearRecyclerAdapter.VIEW_TYPE_ITEM)
                            surroundingInfoList.add(surroundingModel)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        return surroundingInfoList
    }

}
