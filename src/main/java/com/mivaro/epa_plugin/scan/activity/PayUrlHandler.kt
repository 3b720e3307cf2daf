/*
 * Handles the pay-success request's result. It closes the progress dialog, then calls the
 * listener's toBills for a null or empty URL, otherwise toH5; nothing is called without a
 * listener.
 */
package com.mivaro.epa_plugin.scan.activity

import android.text.TextUtils
import com.mivaro.epa_plugin.scan.EfsInfo
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog

val PayUrlHandler = object :  (String?) -> Unit {
    override fun invoke(url: String?) {
        ProgressViewDialog.getInstance().dismissProgressDialog()
        if(TextUtils.isEmpty(url)){
            EfsInfo.listener?.toBills()
        }else{
            EfsInfo.listener?.toH5(url!!)
        }

    }

}
