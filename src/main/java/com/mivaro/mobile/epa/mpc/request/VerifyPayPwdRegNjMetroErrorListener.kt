/*
 * Error callback for the Epa pay-password registration request: it calls error with the helper
 * message, then end.
 */
package com.mivaro.mobile.epa.mpc.request

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil

class VerifyPayPwdRegNjMetroErrorListener(private val context: Context, private val listener: ResponseListener) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // A destroyed context skips both error and end.
        if (ActivityLifeCycleUtil.isActivityDestory(context)) {
            return
        }
        listener.error(error, VolleyErrorHelper.getMessage(error))
        listener.end()
    }

}
