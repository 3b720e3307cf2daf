/*
 * Builds a parameter map for a statistics event and hands it to CustomStatisticsProxy under the
 * given event name, such as exposure or comclick.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy
import java.net.URLEncoder

object CustomUtils {
    val EVENT_EXPOSURE = "exposure"
    val EVENT_COMCLICK = "comclick"

    fun doStatisticEvent(eventName: String, pageid: String, modid: String, eleid: String, adid: String?, text: String?) {
        val params = HashMap<String, String>()
        params["pageid"] = pageid
        params["modid"] = modid
        params["eleid"] = eleid
        if (!TextUtils.isEmpty(adid)) {
            params["adid"] = adid!!
        }
        if (!TextUtils.isEmpty(text)) {
            var text = text
            try {
                // The text is URL-encoded as UTF-8; if encoding throws, the raw text is sent
                // instead.
                text = URLEncoder.encode(text, "UTF-8")
            } catch (e: Exception) {
            }

            params["text"] = text!!
        }
        if (params.size > 0) {
            CustomStatisticsProxy.setCustomEvent(eventName, params)
        }
    }
}
