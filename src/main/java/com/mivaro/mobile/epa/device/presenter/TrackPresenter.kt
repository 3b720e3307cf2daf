/*
 * Presents the tracking calls used by the rest of the SDK as one stateless object. Each method
 * forwards to DeviceInfo or BusinessInfo and returns the JSON payload unchanged, and stop() does
 * nothing.
 */
package com.mivaro.mobile.epa.device.presenter

import android.content.Context
import com.mivaro.mobile.epa.device.IBasePresenter
import org.json.JSONException
import org.json.JSONObject

class TrackPresenter : IBasePresenter {

    override fun stop() {
        
    }

    /**
     * Returns the shared sysData wrapper, so its dynamic fields change again on the next call.
     */
    fun getSystemData(context: Context): JSONObject {
        return DeviceInfo.getInfo(context)
    }

    @Throws(JSONException::class)
    fun onRegister(registration: String?): JSONObject {
        return BusinessInfo.getRegisterInfo(registration)
    }

    fun onLaunch(): JSONObject {
        return BusinessInfo.getLaunchInfo()
    }

    fun onEvent(tag: String?, detail: String?): JSONObject {
        return BusinessInfo.getEventInfo(tag, detail)
    }

    @Throws(JSONException::class)
    fun onOrder(orderId: String?, productCode: String?): JSONObject {
        return BusinessInfo.getOrderInfo(orderId, productCode)
    }

    fun onPage(
        pageName: String?,
        fromPageName: String?,
        pageInTime: Long,
        pageOutTime: Long,
        url: String?,
        abTest: String?
    ): JSONObject {
        return BusinessInfo.getPageInfo(pageName, fromPageName, pageInTime, pageOutTime, url, abTest)
    }
    /**
     * The extended page overload forwards the two new page names after abTest, in the same order
     * that BusinessInfo expects.
     */
    fun onPage(
        pageName: String?,
        fromPageName: String?,
        pageInTime: Long,
        pageOutTime: Long,
        url: String?,
        abTest: String?,
        newFromPageName: String?,
        newPageName: String?
    ): JSONObject {
        return BusinessInfo.getPageInfo(pageName, fromPageName, pageInTime, pageOutTime, url, abTest,newFromPageName,newPageName)
    }


}
