/*
 * Records the statistics click for the more menu's cancel entry and holds no state.
 */
package com.mivaro.mobile.epa.mpc.home

import android.view.View
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

object PopupCancelClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        MpcStatisticUtil.commonClick("kF7", "yw0az", "945016")
    }
}
